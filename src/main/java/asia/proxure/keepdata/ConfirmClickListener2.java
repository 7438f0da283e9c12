/*
 * Overwrite-button handler for FileMoveHelper.showMessage: it sets saveMode to "0", then resaves
 * the conflicting favorites or reports the slide-list result with fileName as cursor.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
	final FileMoveHelper owner;
	
	ConfirmClickListener2(final FileMoveHelper helper) {
		owner = helper;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		owner.saveMode = "0";
		if (owner.mode == 15) {
			// saveFavorites then points favorites at pendingItems, which holds the items that got
			// 409.
			owner.favorites.clear();
			owner.saveFavorites(owner.pendingItems);
		} else if (owner.mode == 25) {
			if (owner.listener != null) {
				owner.result.setCursor(owner.fileName);
				owner.listener.onResult(owner.result);
			}
		}
	}
}
