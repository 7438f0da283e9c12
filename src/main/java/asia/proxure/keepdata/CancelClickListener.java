/*
 * Dialog button that cancels rather than dismisses, so any attached OnCancelListener, such as
 * AlbumCancelListener, also runs.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final AlbumPictureFolderView view;
	CancelClickListener(AlbumPictureFolderView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
