/*
 * Row callbacks that FileListAdapter's listeners invoke with the row's position.
 */
package asia.proxure.keepdata;

import android.view.View;

public interface ItemActionListener2 {
	void onItemClick(int pos);
	void onItemMenuClick(View v, int pos);
	void onItemLongClick(int pos);
}
