package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;

/**
 * Ends every activity except the main one when the permission for the current album mode is
 * granted and no carrier setting change is pending.
 */
class RecordModeHandler extends Handler {
	final AlbumPictureFolderView view;
	RecordModeHandler(AlbumPictureFolderView view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// RECORDER and MEMO use their own permissions; every other mode falls back to the photo
		// permission.
		if (view.albumMode == AlbumMode.RECORDER) {
			if (view.settings.isPermitted(view.settings.getRecorderPermission()) &&
					!CarrierSettings.hasPendingChange()) {
				ActivityStack.finishAllExceptMain();
			}
		} else if ( view.albumMode == AlbumMode.MEMO) {
			if (view.settings.isPermitted(view.settings.getMemoPermission()) &&
					!CarrierSettings.hasPendingChange()) {
				ActivityStack.finishAllExceptMain();
			}
		} else {
			if (view.settings.isPermitted(view.settings.getPhotoPermission()) &&
					!CarrierSettings.hasPendingChange()) {
				ActivityStack.finishAllExceptMain();
			}
		}
	}
}
