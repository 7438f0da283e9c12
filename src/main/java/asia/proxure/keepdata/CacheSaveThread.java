/*
 * Empties the cache directory off the UI thread, then posts dismissAndReload back to the view's
 * handler.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

class CacheSaveThread extends Thread {
	final AlbumPictureFolderView view;
	CacheSaveThread(AlbumPictureFolderView view) {
		this.view = view;
	}

	public void run() {
		CommonUtils.deleteContents(view.appBean.getCacheFilePath());
		view.handler.post(view.dismissAndReload);
	}
}
