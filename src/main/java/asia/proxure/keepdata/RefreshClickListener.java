package asia.proxure.keepdata;

import android.view.View;

/**
 * Refresh button; delegates to the view's refresh.
 */
class RefreshClickListener implements View.OnClickListener {
	final AlbumPictureFolderView view;

	RefreshClickListener(AlbumPictureFolderView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.refresh();
	}
}
