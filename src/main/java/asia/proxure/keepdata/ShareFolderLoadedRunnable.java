/*
 * Rebuilds the share-folder list UI from folderView.imageItems. It makes a new FileListAdapter
 * with checkboxes visible and owner lines shown only under /SHAREFOLDER, wires
 * ShareFolderItemActionListener, then updates the refresh button, the folder title and the
 * navigation.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.ResourceHelper;

import jp.co.nsw.appnow.R;

class ShareFolderLoadedRunnable implements Runnable {
	final ShareFolderView folderView;
	ShareFolderLoadedRunnable(ShareFolderView folderView) {
		this.folderView = folderView;
	}
	@Override
	public void run() {
		// Must run before loader is reassigned, while the field still refers to the old adapter.
		folderView.releaseLoader();
		folderView.loader = new FileListAdapter(folderView, folderView.imageItems, folderView.listView);
		boolean isShare = folderView.currentFolder.getPath().startsWith("/SHAREFOLDER");
		folderView.loader.setShowOwner(isShare);
		folderView.loader.setDisplayMode(DisplayMode.VISIBLE);			
		folderView.loader.setItemActionListener(new ShareFolderItemActionListener(this));
		folderView.setListAdapter(folderView.loader);
		ImageView reflesh = (ImageView)folderView.findViewById(R.id.btnReflesh);
		reflesh.setVisibility(View.VISIBLE);
		TextView txtDirName = (TextView)folderView.findViewById(R.id.txtDirName);
		txtDirName.setText(ResourceHelper.resolvePath(folderView.getApplicationContext(), folderView.currentFolder.getPath(), AlbumMode.DEFAULT_MODE));
		folderView.updateNavigation();
		// Dismissing and nulling the dialog lets a later load create a fresh one; firstLoad is set
		// only after all of this is done.
		if (folderView.progressDialog != null) {
			folderView.progressDialog.dismiss();
			folderView.progressDialog = null;
		}
		folderView.firstLoad = true;
	}
}
