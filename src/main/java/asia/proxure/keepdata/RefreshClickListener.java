package asia.proxure.keepdata;

import android.view.View;

/**
 * New-folder button; delegates to the view's createNewFolder.
 */
class RefreshClickListener implements View.OnClickListener {
	final AlbumPictureFolderView view;

	RefreshClickListener(AlbumPictureFolderView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.createNewFolder();
	}
}
