/*
 * Callback that receives a group row's dropdown tap, carrying the clicked view and the row's group
 * and child positions.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * グループ一覧「行ドロップダウンクリックイベントリスナ」
 * 
 */
public interface OnGroupRowMenuListener {

	public void onRowMenuClick(View parent, int groupPosition, int childPosition);

}
