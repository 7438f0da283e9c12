/*
 * Process-wide singleton that polls through its handler whether the app is in the foreground.
 * start builds the instance and posts the first check; later calls do nothing because the instance
 * already exists. ForegroundHandler then reads the package-visible fields and calls
 * isAppForeground each second.
 */
package asia.proxure.keepdata.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import asia.proxure.keepdata.ActivityStack;

import java.util.List;

/**
 * Activityがフォアグラウンドで実行とうかを監視、する
 * 
 */
public class ForegroundMonitor {

    /**
     * Set when a sync is started and cleared when the app is seen in the background. It is read
     * and written only in ForegroundHandler.handleMessage.
     */
    boolean syncRunning = false;

    Context context;

    /**
     * The handler is built with no looper argument, so it is bound to the looper of the thread
     * that constructs the monitor. Every check runs on that thread.
     */
    Handler handler = new ForegroundHandler(this);

    ActivityManager activityManager;

    private String packageName;

    private static ForegroundMonitor instance = null;

    private ForegroundMonitor(Context context) {
        this.context = context;
        activityManager = (ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        this.packageName = this.context.getPackageName();
    }

    private void scheduleCheck() {
        handler.sendEmptyMessage(0x21);
    }

    public static void start(Context context) {
        if (instance == null) {
            instance = new ForegroundMonitor(context);
            instance.scheduleCheck();
        }
    }

    /**
     * Looks only at the top running task. It counts as foreground when the task belongs to this
     * package, which also clears the ActivityStack tag. It also counts when the task matches a
     * non-null tag set elsewhere. A null or empty task list gives false.
     */
    final boolean isAppForeground() {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(20);
        if (tasks == null)
            return false;

        if (tasks.size() > 0) {
            ActivityManager.RunningTaskInfo rti = tasks.get(0);
            if (rti.topActivity.getPackageName().equals(packageName)) {
                /* 自分の Activity だったのでタグを消す */
                ActivityStack.setTag(null);
                return true;
            } else if (ActivityStack.getTag() != null) {
                if (rti.topActivity.getPackageName().equals(
                        ActivityStack.getTag())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        return false;
    }
}
