package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Callback interface for row-level menu actions within the phonebook lists.
 */
public interface MenuCallback {
	void showMenu(View v, int position);
}
