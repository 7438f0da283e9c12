/*
 * On any message, finishes every activity except the main one if the current list's feature flag
 * is on and no carrier change is pending.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;

class RecordModeHandler extends Handler {
	final AlbumPictureFolderView view;
	RecordModeHandler(AlbumPictureFolderView view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The flag checked depends on listType: Record for RECORDER, Memo for MEMO, and Album for
		// anything else.
		if (view.listType == AlbumMode.RECORDER) {
			if (view.prefStore.parseFlag(view.prefStore.getFuncRecord()) &&
					!CarrierSettings.hasPendingChange()) {
				ActivityStack.finishAllExceptMain();
			}
		} else if ( view.listType == AlbumMode.MEMO) {
			if (view.prefStore.parseFlag(view.prefStore.getFuncMemo()) &&
					!CarrierSettings.hasPendingChange()) {
				ActivityStack.finishAllExceptMain();
			}
		} else {
			if (view.prefStore.parseFlag(view.prefStore.getFuncAlbum()) &&
					!CarrierSettings.hasPendingChange()) {
				ActivityStack.finishAllExceptMain();
			}
		}
	}
}
