/*
 * Closes the progress dialog, then reloads the folder only for result codes 404 and 409.
 */
package asia.proxure.keepdata;

class DismissAndReloadTask implements Runnable {
	final AlbumPictureFolderView view;
	DismissAndReloadTask(AlbumPictureFolderView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}
		if (view.resultCode == 404 || view.resultCode == 409) {
			view.loadFolder(false, false);
		}
		
	}
}
