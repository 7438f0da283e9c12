/*
 * Forwards action-bar clicks to the folder view's action menu, anchored at the clicked view.
 */
package asia.proxure.keepdata;

import android.view.View;

class ViewClickForwarder implements ActionBarListener {
	final AlbumPictureFolderView view;
	ViewClickForwarder(AlbumPictureFolderView view) {
		this.view = view;
	}

	@Override
	public void onActionClick(View v) {
		view.showActionMenu(v);		
	}
	
}
