/*
 * Runs the foreground check that ForegroundMonitor posts once a second. When the app is in front
 * and no sync has been started, it starts one background thread. That thread is PushSyncThread
 * when signed in with a token and notifications on, or SyncOffThread when signed out. When the app
 * is in the background, syncRunning resets so the next return to the front syncs again. The
 * exception is while ActivityStack.reloading is set; then the top task's package is recorded as
 * the tag instead.
 */
package asia.proxure.keepdata.push;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.ShareServerClient;

import java.util.List;

class ForegroundHandler extends Handler {

    final ForegroundMonitor monitor;

    ForegroundHandler(ForegroundMonitor m) {
        monitor = m;
    }

    @Override
    public void handleMessage(Message msg) {

        AppLog.logDebug("OfflineSync", "foregroundがとうかを監視する");

        // Drops any pending check before rescheduling, so only one 0x21 message stays queued.
        monitor.handler.removeMessages(0x21);

        if (monitor.isAppForeground()) {
            if (!monitor.syncRunning) {
                monitor.syncRunning = true;
				// 実行
                PrefStore settings = new PrefStore(monitor.context);
				ShareServerClient client = new ShareServerClient(monitor.context);
				if (settings.isSignedIn()) {
					if (settings.getPushToken() != null && settings.isNotificationOn()) {
						new PushSyncThread(this, client, settings).start();
					}
				} else {
					new SyncOffThread(this, client).start();
				}
            }
        } else if (ActivityStack.reloading) {
            List<ActivityManager.RunningTaskInfo> tasks = monitor.activityManager.getRunningTasks(1000);
            if (tasks != null && tasks.size() > 0) {
                ActivityManager.RunningTaskInfo rti = tasks.get(0);
                ActivityStack.setTag(rti.topActivity.getPackageName());
            }
            // Reloading ends once the recorded package is known and is not "android". From then
            // on, isAppForeground treats that package as in front.
            if (ActivityStack.getTag() != null && !ActivityStack.getTag().equals("android")) {
                ActivityStack.reloading = false;
            }
        } else {
            monitor.syncRunning = false;
        }

        // Reschedules itself one second later, which keeps the polling loop running.
        monitor.handler.sendEmptyMessageDelayed(0x21, 1000);
    }
}
