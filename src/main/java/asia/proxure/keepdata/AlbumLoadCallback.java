/*
 * Handles the result of loading an album item, choosing by the status code the job carries in its
 * position. Code 8 and unlisted error codes restore the previous position when reloading and close
 * the view once it is initialized. Code 404 also removes the current entry from the album list and
 * closes the view when it is initialized or the list is empty. Code 0 either opens the loaded
 * entry as a folder through the opener or loads it as an image and clears the initialized flag.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

class AlbumLoadCallback implements ResultListener3 {
	private final boolean reload;
	private final FileOpener callback;
	final AlbumPageView view;
	
	AlbumLoadCallback(AlbumPageView owner, boolean pass, FileOpener opener) {
		view = owner;
		reload = pass;
		callback = opener;
	}
	
	@Override
	public void onResult(ShareState job) {
		if (job.getPosition() == 8) {
			if (this.reload) view.position = view.previousPosition;
			if (view.initialized) ActivityStack.pop(view.tag, view);
		} else if (job.getPosition() == 404) {
			view.resultCode = job.getPosition(); // override result code
			// The entry at position is removed before position is restored, so the index still
			// points at the entry that failed to load.
			view.albumList.remove(view.position);
			if (this.reload) view.position = view.previousPosition;
			// An empty list leaves nothing to show, so the view closes even before it is
			// initialized.
			if (view.initialized || view.albumList.size() == 0) {
				view.setResult(view.resultCode);
				ActivityStack.pop(view.tag, view);
			}
		} else if (job.getPosition() == 0) {
			if (FileTypes.isFolderPath(view.currentItem.getParentPath())) { // if folder
				view.currentItem = new FileInfo(); 
    			view.currentItem.fillFromFileStatus((CommFolderStatusHDP)job.getItems().get(0), job.getPhoneBook().getFallback());
    			view.currentItem.setHidden(job.isLoaded());
				callback.setTouchState(this.reload, view.getScreenSize());
    			callback.openItem(view.currentItem, view.actionId);
			} else { // if file
				view.commentText = "";
				view.limited = this.reload;
				view.loadImage(job.getLabel());
				view.initialized = false;
			}
		} else { // if error
			view.resultCode = job.getPosition();
			if (this.reload) view.position = view.previousPosition;
			if (view.initialized) {
				view.setResult(view.resultCode);
				ActivityStack.pop(view.tag, view);
			}
		}
	}
}
