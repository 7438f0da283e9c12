package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Simple callback interface used when keypad buttons trigger higher level actions.
 */
public interface ActionListener {
	/**
	 * Called with the view that triggered the action.
	 */
	void onAction(View v);
}
