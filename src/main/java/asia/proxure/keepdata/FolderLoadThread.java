package asia.proxure.keepdata;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.VersionInfo;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileComparator;
import asia.proxure.keepdata.util.Paginator;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

/**
 * Polls once a second while isFolderRefreshing is set, loads the folder once, posts refreshTask and
 * exits; cancelFolderLoad ends the wait early.
 */
class FolderLoadThread extends Thread {
	final AlbumPictureFolderView view;
	FolderLoadThread(AlbumPictureFolderView view) {
		this.view = view;
	}

	public void run() {
		view.cancelFolderLoad = false;
		while (!view.cancelFolderLoad) {
			if (view.isFolderRefreshing) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			} else {
				// The flag is set before loading, so a load requested during this one waits until
				// refreshTask or unloadFinishedTask clears it.
				view.isFolderRefreshing = true;
				ShareServerClient.cancelled = false;
				// Saves the old list so AlbumCancelListener can restore it if the load is
				// cancelled.
				view.pendingItems = new ArrayList<FileInfo>();
				view.pendingItems = view.selectedItems;
				view.selectedItems = new ArrayList<FileInfo>();
				// /FOLDER/-2 lists pending uploads from the local database instead of asking the
				// server.
				if ("/FOLDER/-2".equals(view.currentFolder)) {
					FileInfo back = new FileInfo();
					back.setParentPath(view.parentFolderLabel);
					back.setType(FileType.PARENT_FOLDER);
					view.selectedItems.add(back);	
					StorageManager db = new StorageManager(view);
					List list = db.getUploadItems();
					for (int i = 0; i < list.size(); i++) {
						FileInfo item = new FileInfo();
						// If a step fails, the item is still added with whatever fields were set
						// before the failure.
						try {
							File file = new File(((VersionInfo)list.get(i)).getName());
							item.setParentPath(file.getName());
							item.setSize(file.length());
							item.setFolderPath(((VersionInfo)list.get(i)).getName());
							item.setIndex(((VersionInfo)list.get(i)).getLevel());
							item.setName(CommonUtils.formatHttpDate(file.lastModified()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Each entry keeps the upload folder's path and starts selected.
						item.setFullPath("/FOLDER/-2");
						item.setSelected(true);
						view.selectedItems.add(item);
						view.canChangeSort = true;
					}
				} else if (!view.currentFolder.equals("")) {
					// Position carries the status: 0 means success, 404 means not found, anything
					// else is an error code.
					ShareState state = view.shareClient.matchesStatusCode(view.currentFolder, 2);
					if (state.getPosition() == 404) {
						// A 404 is reported only on the first load; later it falls through and
						// shows the returned items.
						if (view.firstLoad) {
							view.pageIndex = 404;
							view.handler.post(view.unloadFinishedTask);
							// Returning skips refreshTask, so the view keeps the list that was just
							// cleared.
							return;
						}
					} else if (state.getPosition() != 0) {
						view.pageIndex = state.getPosition();
						view.handler.post(view.unloadFinishedTask);
						return;						
					}
					view.firstLoad = false;
					// A back entry is added only in open mode 0.
					if (view.openMode == 0) {
						FileInfo back = new FileInfo();
						back.setParentPath(view.parentFolderLabel);
						back.setType(FileType.PARENT_FOLDER);
						view.selectedItems.add(back);	
					}
					List<CommFolderStatusHDP> items =  state.getItems();
					for (CommFolderStatusHDP item : items) {
						FileInfo dbFileInfo = new FileInfo();
						if (item.isFolder()) {
							dbFileInfo.fillFromFolderStatus(item, view.currentFolder);
							view.selectedItems.add(dbFileInfo);
						} else {
							dbFileInfo.fillFromFileStatus(item, view.currentFolder);
							view.selectedItems.add(dbFileInfo);
							// canChangeSort is set only by files, never by subfolders.
							view.canChangeSort = true;
						}			
					}
					Collections.sort(view.selectedItems, new FileComparator(view.parentFolderLabel, view.prefStore.getSortId()));						
				} else {
					// The empty path is the root: three fixed entries, -1, the mode's folder, and
					// -2 for uploads.
					FileInfo folder = new FileInfo();
					view.selectedItems.add(folder.fromFolderPath(view.getApplicationContext(), "/FOLDER/-1"));
					String rootPath = "/FOLDER/Photos";
					if (view.listType == AlbumMode.RECORDER) {
						rootPath = "/FOLDER/Recorder";
					} else if (view.listType == AlbumMode.MEMO) {
						rootPath = "/FOLDER/Memo";
					}
					view.selectedItems.add(folder.fromFolderPath(view.getApplicationContext(), rootPath));
					view.selectedItems.add(folder.fromFolderPath(view.getApplicationContext(), "/FOLDER/-2"));
				}
				// A new paginator of 50 per page is built only when refresh is set; otherwise
				// the existing one must already exist.
				if (view.refresh) {
					view.paginator = new Paginator(view.selectedItems, 50);
				} else {
					view.paginator.setItems(view.selectedItems);
				}
				view.imageItems = new ArrayList<FileInfo>();
				view.imageItems = view.paginator.getPageItems();
				view.handler.post(view.refreshTask);
				// Ends the thread after one load.
				break;
			}
		}
	}
}
