/*
 * Polls about once a second whether this app is in the foreground and sets OfflineService.syncing
 * to match: false while in front, true once it leaves. The first foreground tick after being away
 * starts a folder refresh when large files are supported, storage is mounted and no restart is
 * pending. While ActivityStack is reloading, the top task's package is recorded as the tag so that
 * app also counts as foreground.
 */
package asia.proxure.keepdata;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;

import java.util.List;

class ForegroundMonitorHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		AppLog.logDebug("OfflineSync", "foregroundがとうかを監視する");

		// Dropping any queued tick first keeps a single polling chain even if startMonitoring is
		// called again.
		OfflineSyncController.monitorHandler.removeMessages(0);

		if (OfflineSyncController.isAppForeground()) {
			OfflineService.syncing = false;

			if (!OfflineSyncController.foregroundChecked) {
				OfflineSyncController.foregroundChecked = true;

				if (CarrierSettings.supportsLargeFiles && !OfflineService.isRestartOnDestroy() && CommonUtils.isExternalStorageMounted()) {
					OfflineSyncController.startRefreshThread();
				}
			}
		} else {
			if (ActivityStack.reloading) {
				List<ActivityManager.RunningTaskInfo> runningTaskInfo = OfflineSyncController.activityManager.getRunningTasks(1000);
				if (runningTaskInfo != null) {
					if (runningTaskInfo.size() > 0) {
						ActivityManager.RunningTaskInfo info = runningTaskInfo.get(0);

						// 前面に来ているアプリケーションの名前を取得
						String topPackageName = info.topActivity.getPackageName();

						ActivityStack.setTag(topPackageName);
					}
				}

				if (ActivityStack.getTag() != null && !ActivityStack.getTag().equals("android")) {
					ActivityStack.reloading = false;
				}
			} else {
				OfflineSyncController.foregroundChecked = false;

				OfflineService.syncing = true;
			}
		}

		if (!OfflineService.isRestartOnDestroy()) {
			OfflineSyncController.monitorHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
