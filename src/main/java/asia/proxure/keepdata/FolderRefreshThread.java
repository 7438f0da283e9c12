/*
 * Rebuilds the offline folder lists on a background thread and reconciles them with the previous
 * lists held in OfflineService. Fresh lists for both folder kinds are collected first. If offline
 * use is disabled, the database and offline directory are wiped and the fresh lists are installed
 * as they are. Otherwise each kind is either merged folder by folder with its old entries,
 * carrying files and renames across and rewriting database rows, or removed from the database and
 * disk when that kind is turned off. Sync work is then queued, and RefreshViewRunnable is posted
 * to the main thread to dismiss the progress dialog and update the screen.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FolderSortComparator;
import asia.proxure.shareserver.FolderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FolderRefreshThread extends Thread {
	@Override
	public void run() {
		AppLog.logError("OfflineSync", "RefreshFolderListThread");

		List folderList = new ArrayList();

		OfflineService.collectFolders(FolderType.FOLDER, folderList);

		List shareFolderList = new ArrayList();

		OfflineService.collectFolders(FolderType.SHAREFOLDER, shareFolderList);

		AppBean app = (AppBean) OfflineSyncController.context.getApplicationContext();

		// With offline disabled, stored rows and offline files are discarded rather than merged,
		// and the settings are saved.
		if (CommonUtils.getInstance().getDisableOffline()) {
			FolderDatabase db = new FolderDatabase(OfflineSyncController.context);

			try {
				db.clearAll();
			} catch (Exception e) {
				e.printStackTrace();
			}

			db.close();

			OfflineService.folderList = folderList;

			OfflineService.shareFolderList = shareFolderList;

			CommonUtils.deleteContents(app.getOfflinePath());

			CommonUtils.getInstance().saveAsync();

			OfflineSyncController.mainHandler.post(OfflineSyncController.refreshRunnable);
		} else {
			if (CommonUtils.getInstance().getUseOfflineMyFolder()) {
				// Each old folder is merged into the fresh list before its row is deleted, and
				// every fresh entry is written back afterwards, so a folder present in both lists
				// keeps a row.
				for (FolderInfo orgFolder : (List<FolderInfo>) OfflineService.folderList) {
					OfflineSyncController.mergeFolder(orgFolder, folderList, app, "/FOLDER");

					orgFolder.deleteFromDatabase(OfflineSyncController.context);
				}

				for (Object obj : folderList) {
					FolderInfo folder = (FolderInfo) obj;

					folder.replaceInDatabase(OfflineSyncController.context);
				}
			} else {
				for (FolderInfo orgFolder : (List<FolderInfo>) OfflineService.folderList) {
					orgFolder.deleteFromDatabase(OfflineSyncController.context);
				}

				CommonUtils.deleteFolder(app.getOfflinePath() + "/FOLDER", true);
			}

			OfflineService.folderList = folderList;

			if (OfflineService.folderList != null && OfflineService.folderList.size() > 0) {
				Collections.sort(OfflineService.folderList, new FolderSortComparator(OfflineSyncController.context));
			}

			if (CommonUtils.getInstance().getUseOfflineShareFolder()) {
				for (FolderInfo orgFolder : (List<FolderInfo>) OfflineService.shareFolderList) {
					OfflineSyncController.mergeFolder(orgFolder, shareFolderList, app, "/SHAREFOLDER");

					orgFolder.deleteFromDatabase(OfflineSyncController.context);
				}

				for (Object obj : shareFolderList) {
					FolderInfo folder = (FolderInfo) obj;

					folder.replaceInDatabase(OfflineSyncController.context);
				}
			} else {
				for (FolderInfo shareFolder : (List<FolderInfo>) OfflineService.shareFolderList) {
					shareFolder.deleteFromDatabase(OfflineSyncController.context);
				}

				CommonUtils.deleteFolder(app.getOfflinePath() + "/SHAREFOLDER", true);
			}

			OfflineService.shareFolderList = shareFolderList;

			if (OfflineService.shareFolderList != null && OfflineService.shareFolderList.size() > 0) {
				Collections.sort(OfflineService.shareFolderList, new FolderSortComparator(OfflineSyncController.context));
			}

			// Queueing runs only after both OfflineService lists are replaced, since
			// queueSyncItems reads those fields.
			OfflineSyncController.queueSyncItems();

			OfflineSyncController.mainHandler.post(OfflineSyncController.refreshRunnable);
		}
	}
}
