/*
 * Opens the current folder when it is clicked. A network check guards every folder except the
 * root.
 */
package asia.proxure.keepdata;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
	final AlbumPictureFolderView view;
	FolderClickListener(AlbumPictureFolderView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The root, an empty currentFolder, loads without a connection. Any other folder shows the
		// network error instead.
		if ("".equals(view.currentFolder) || DialogHelper.isNetworkConnected(view)) {
			view.loadFolder(false, false);
		} else {
			DialogHelper.showNetworkError(view);
		}
	}
}
