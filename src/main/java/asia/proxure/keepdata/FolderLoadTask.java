/*
 * Rebuilds the folder list on the activity. Old thumbnails are released and a new adapter over
 * imageItems is installed with the row listener. Then the directory title and navigation are
 * refreshed and any progress dialog is closed.
 */
package asia.proxure.keepdata;

import android.widget.TextView;

import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

class FolderLoadTask implements Runnable {
	final AlbumPictureFolderView activity;
	
	FolderLoadTask(AlbumPictureFolderView owner) {
		activity = owner;
	}
	@Override
	public void run() {
		activity.releaseThumbnails();
		activity.pageLoader = new FileListAdapter(activity, activity.imageItems, activity.listView);
		activity.pageLoader.setItemActionListener(new FolderItemListener(this));
		activity.setListAdapter(activity.pageLoader);
		
		TextView txtDir = (TextView)activity.findViewById(R.id.txtDirName);
		// The -2 folder shows the unsent-files label instead of a resolved path.
		if ("/FOLDER/-2".equals(activity.currentFolder)) {
			txtDir.setText(ResourceHelper.getUnsentFilesLabel(activity.getApplicationContext()));
		} else {
			txtDir.setText(ResourceHelper.resolvePath(activity.getApplicationContext(), activity.currentFolder, activity.listType));
		}
		activity.updateNavigation();
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		// The refresh flag is cleared last, so the reload counts as finished only after the list,
		// title and dialog are updated.
		activity.isFolderRefreshing = false;
	}
}
