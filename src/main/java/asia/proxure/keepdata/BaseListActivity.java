/*
 * List-screen base activity with the same lifecycle handling as BaseActivity. It logs each
 * lifecycle step, registers itself in ActivityStack on creation and holds
 * ActivityStack.lastActivity only while resumed. On resume, lost in-memory settings send the user
 * to LoginView in a cleared new task and finish every tracked activity. Otherwise it starts
 * HandleService, and OfflineService when large files are supported, if they are not already
 * running.
 */
package asia.proxure.keepdata;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;

public class BaseListActivity extends ListActivity {

    /**
     * Returns the default display's width and height in pixels through the deprecated Display
     * getters, which the annotation covers.
     */
    @SuppressWarnings("deprecation")
    protected Point getScreenSize() {
        Display d = getWindowManager().getDefaultDisplay();
        d.getMetrics(new DisplayMetrics());
        Point screenSize = new Point();
        screenSize.set(d.getWidth(), d.getHeight());
        return screenSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String activityName = this.getClass().getSimpleName();
        AppLog.logInfo(activityName + ".class", "------------onCreate");
        ActivityStack.push(activityName,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.logInfo(this.getClass().getSimpleName() + ".class", "------------onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logInfo(this.getClass().getSimpleName() + ".class", "------------onPause");
        // Cleared on pause and set again in onResume, so it refers to this list screen only while
        // it is in the foreground.
        ActivityStack.lastActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        String activityName = this.getClass().getSimpleName();

        // An empty font name from CarrierSettings is treated as memory cleared by the OS, per the
        // logged message; CreateDeviceIdDialog is the one screen exempt from the check.
        if ("".equals(CarrierSettings.getFontName())
                && !"CreateDeviceIdDialog".equals(activityName)) {

            AppLog.logError(activityName + ".class", "メモリデータはOSでクリアされた");

            // ユーザー認証画面に戻す
            Intent intent = new Intent(this, LoginView.class);
            PrefStore appPreference = new PrefStore(this);
            intent.putExtra("MODE", appPreference.getLoginMode());
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);

            // 開いたタスクをクローズ
            ActivityStack.finishAll();

        } else {

            AppLog.logInfo(activityName + ".class", "------------onResume");
            ActivityStack.lastActivity = this;

            // サービス開始
            AppEnvironment env = new AppEnvironment(this);
            // Services are started only when not already found running by class name, so each
            // resume avoids a duplicate start.
            if (!env.isServiceRunning(
                    "asia.proxure.keepdata.HandleService")) {
                startService(new Intent(this,
                        HandleService.class));
            }

            if (CarrierSettings.supportsLargeFiles &&
                    !env.isServiceRunning(
                    "asia.proxure.keepdata.OfflineService")
                ) {
                startService(new Intent(this,
                        OfflineService.class));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.logInfo(this.getClass().getSimpleName() + ".class", "------------onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logInfo(this.getClass().getSimpleName() + ".class", "------------onStop");
        LoginOtherAppLink.setLinkEnabled(getApplicationContext(), true);
    }
}
