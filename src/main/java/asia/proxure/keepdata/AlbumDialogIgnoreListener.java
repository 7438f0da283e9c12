/*
 * Dialog click listener that holds an album page view but ignores every button press.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * 何も処理しない
 * 
 */
class AlbumDialogIgnoreListener implements DialogInterface.OnClickListener {

	final AlbumPageView view;

	AlbumDialogIgnoreListener(AlbumPageView dlg) {
		view = dlg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
