/*
 * Holds the static state shared by the offline sync classes: context, activity manager, handlers,
 * progress dialog and foreground flag. The constructor must run before the static helpers, because
 * they read the context, activity manager and package name it sets. startMonitoring then begins
 * the foreground polling loop in ForegroundMonitorHandler. The helpers merge a refreshed folder
 * list with the previous one, queue folders marked offline into OfflineService's task list, and
 * start FolderRefreshThread behind a progress dialog.
 */
package asia.proxure.keepdata;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfflineSyncController {
	static ActivityManager activityManager;

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class.
	 */
	static final Handler mainHandler = new Handler();

	static Handler monitorHandler = new ForegroundMonitorHandler();

	public static Handler syncTriggerHandler = new SyncTriggerHandler();

	static final Runnable refreshRunnable = new RefreshViewRunnable();

	private static String packageName;

	/**
	 * Starts true, so no refresh starts on the first foreground tick after launch; it turns false
	 * only after the app is seen in the background.
	 */
	static boolean foregroundChecked = true;

	static ProgressDialog progressDialog = null;

	static Context context;

	public OfflineSyncController(Context context) {
		OfflineSyncController.context = context;

		activityManager = (ActivityManager) OfflineSyncController.context.getSystemService(Context.ACTIVITY_SERVICE);

		packageName = OfflineSyncController.context.getPackageName();
	}

	private static void addToOfflineQueue(FolderInfo folder) {
		// indexOf compares with equals, so a folder already queued is not added twice.
		if (OfflineService.getTaskList().indexOf(folder) == -1) {
			OfflineService.getTaskList().add(folder);
		}
	}

	public static void queueSyncItems() {
		OfflineItemAdapter.refreshItems();

		if (!CommonUtils.getInstance().getDisableOffline()) {
			if (CommonUtils.getInstance().getUseOfflineMyFolder()) {
				for (FolderInfo folder : (List<FolderInfo>) OfflineService.folderList) {
					if (folder.getOffline()) {
						addToOfflineQueue(folder);
					}
				}
			}

			if (CommonUtils.getInstance().getUseOfflineShareFolder()) {
				for (FolderInfo shareFolder : (List<FolderInfo>) OfflineService.shareFolderList) {
					// An offline flag of 2 is turned into the offline setting before the check
					// below, so such share folders are queued too.
					if (shareFolder.getOfflineFlg() == 2) {
						shareFolder.setOffline(true);
					}

					if (shareFolder.getOffline()) {
						addToOfflineQueue(shareFolder);
					}
				}
			}
		}
	}

	/**
	 * Finds the entry in folders with the same id. If the name changed, the local directory is
	 * renamed, and each file's path and parent id are rewritten from the old name to the new
	 * before the file is appended to the new entry. If the name is unchanged, the old subfolders
	 * and files are handed over. Either way the offline setting is copied. With no id match, the
	 * folder's local directory is deleted.
	 */
	static void mergeFolder(FolderInfo folder, List folders, AppBean app, String rawPath) {
		boolean found = false;
		for (Object obj : folders) {
			FolderInfo item = (FolderInfo) obj;

			if (folder.getFolderId().equals(item.getFolderId())) {
				found = true;

				if (!folder.getName().equals(item.getName())) {
					CommonUtils.renameFile(app.getOfflinePath() + rawPath, folder.getName(), item.getName());

					for (CommFolderStatusHDP file : (List<CommFolderStatusHDP>) folder.files) {
						// The old path and new path are quoted, so path characters are
						// matched and substituted literally.
						file.setFullPath(file.getFullPath().replaceFirst(Pattern.quote(folder.getFullPath()), Matcher.quoteReplacement(item.getFullPath())));

						file.setParentFolderId(file.getParentFolderId().replaceFirst(Pattern.quote("/" + folder.getName()), Matcher.quoteReplacement("/" + item.getName())));

						if (file.isFolder()) {
							file.setResourceName(file.getParentFolderId() + "/" + file.getName());
						}

						item.files.add(file);
					}
				} else {
					item.folders = folder.folders;

					item.files = folder.files;
				}

				item.setOffline(folder.getOffline());

				break;
			}
		}

		if (!found) {
			CommonUtils.deleteFolder(app.getOfflinePath() + rawPath + "/" + folder.getName(), true);
		}
	}

	static boolean isAppForeground() {
		boolean foreground = false;

		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(20);
		if (runningTaskInfo != null) {
			if (runningTaskInfo.size() > 0) {
				ActivityManager.RunningTaskInfo task = runningTaskInfo.get(0);

				// 前面に来ているアプリケーションの名前を取得
				String topPackageName = task.topActivity.getPackageName();

				if (topPackageName.equals(packageName)) {
					foreground = true;

					ActivityStack.setTag(null);
				} else if ((ActivityStack.getTag() != null) && topPackageName.equals(ActivityStack.getTag())) {
					foreground = true;
				}
			}
		}
		return foreground;
	}

	static void startRefreshThread() {
		// Nothing starts while OfflineService is busy, the network is down or no activity can host
		// the dialog; an existing dialog is reused.
		if (!OfflineService.busy && DialogHelper.isNetworkConnected(context) && ActivityStack.lastActivity != null) {
			if (progressDialog == null) {
				DialogHelper dialogHelper = new DialogHelper(ActivityStack.lastActivity);

				progressDialog = dialogHelper.showProgressDialog(0, false);
			}

			new FolderRefreshThread().start();
		}
	}

	public void startMonitoring() {
		monitorHandler.sendEmptyMessage(0);
	}
}
