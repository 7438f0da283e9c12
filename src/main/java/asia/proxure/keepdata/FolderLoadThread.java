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
 * Polls once a second until refreshRequested is set, loads the folder once, posts refreshUi and
 * exits; stopped ends the wait early.
 */
class FolderLoadThread extends Thread {
	final AlbumPictureFolderView view;
	FolderLoadThread(AlbumPictureFolderView view) {
		this.view = view;
	}

	public void run() {
		view.stopped = false;
		while (!view.stopped) {
			if (!view.refreshRequested) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			} else {
				// The flag is cleared before loading, so a request arriving during the load starts
				// a new pass.
				view.refreshRequested = false;
				ShareServerClient.cancelled = false;
				// Saves the old list so AlbumCancelListener can restore it if the load is
				// cancelled.
				view.previousItems = new ArrayList<FileInfo>();
				view.previousItems = view.currentItems;
				view.currentItems = new ArrayList<FileInfo>();
				// /FOLDER/-2 lists pending uploads from the local database instead of asking the
				// server.
				if ("/FOLDER/-2".equals(view.folderPath)) {
					FileInfo back = new FileInfo();
					back.setParentPath(view.accessLevel);
					back.setType(FileType.PARENT_FOLDER);
					view.currentItems.add(back);	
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
						view.currentItems.add(item);
						view.hasFolderItems = true;
					}
				} else if (!view.folderPath.equals("")) {
					// Position carries the status: 0 means success, 404 means not found, anything
					// else is an error code.
					ShareState state = view.shareClient.matchesStatusCode(view.folderPath, 2);
					if (state.getPosition() == 404) {
						// A 404 is reported only on the first load; later it falls through and
						// shows the returned items.
						if (view.firstLoad) {
							view.errorCode = 404;
							view.rootView.post(view.errorUi);
							// Returning skips refreshUi, so the view keeps the list that was just
							// cleared.
							return;
						}
					} else if (state.getPosition() != 0) {
						view.errorCode = state.getPosition();
						view.rootView.post(view.errorUi);
						return;						
					}
					view.firstLoad = false;
					// A back entry is added only at level 0.
					if (view.level == 0) {
						FileInfo back = new FileInfo();
						back.setParentPath(view.accessLevel);
						back.setType(FileType.PARENT_FOLDER);
						view.currentItems.add(back);	
					}
					List<CommFolderStatusHDP> items =  state.getItems();
					for (CommFolderStatusHDP item : items) {
						FileInfo dbFileInfo = new FileInfo();
						if (item.isFolder()) {
							dbFileInfo.fillFromFolderStatus(item, view.folderPath);
							view.currentItems.add(dbFileInfo);
						} else {
							dbFileInfo.fillFromFileStatus(item, view.folderPath);
							view.currentItems.add(dbFileInfo);
							// hasFolderItems is set only by files, never by subfolders.
							view.hasFolderItems = true;
						}			
					}
					Collections.sort(view.currentItems, new FileComparator(view.accessLevel, view.settings.getSortOrder()));						
				} else {
					// The empty path is the root: three fixed entries, -1, the mode's folder, and
					// -2 for uploads.
					FileInfo folder = new FileInfo();
					view.currentItems.add(folder.fromFolderPath(view.getApplicationContext(), "/FOLDER/-1"));
					String rootPath = "/FOLDER/Photos";
					if (view.albumMode == AlbumMode.RECORDER) {
						rootPath = "/FOLDER/Recorder";
					} else if (view.albumMode == AlbumMode.MEMO) {
						rootPath = "/FOLDER/Memo";
					}
					view.currentItems.add(folder.fromFolderPath(view.getApplicationContext(), rootPath));
					view.currentItems.add(folder.fromFolderPath(view.getApplicationContext(), "/FOLDER/-2"));
				}
				// A new paginator of 50 per page is built only when usePaginator is set; otherwise
				// the existing one must already exist.
				if (view.usePaginator) {
					view.paginator = new Paginator(view.currentItems, 50);
				} else {
					view.paginator.setItems(view.currentItems);
				}
				view.displayItems = new ArrayList<FileInfo>();
				view.displayItems = view.paginator.getPageItems();
				view.rootView.post(view.refreshUi);
				// Ends the thread after one load.
				break;
			}
		}
	}
}
