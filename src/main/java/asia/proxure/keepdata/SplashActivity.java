/*
 * Shows the splash layout and asks LoginOtherAppLink for a file path from the launching intent.
 * When that path is non-empty, the file is imported into the application's AppBean. After 500 ms,
 * LoginLaunchRunnable runs with the prefs and that path.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The title bar is removed before setContentView, as window features must be requested
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getSplashLayoutId());
        PrefStore settings = new PrefStore(getApplicationContext());
        Intent intent = getIntent();
        String fileNameStr = LoginOtherAppLink.getFilePathFromIntent(intent, getContentResolver(), settings.isFromOtherAppLink());
        if (!"".equals(fileNameStr)) {
			final AppBean appBean = (AppBean)getApplication();
        	LoginOtherAppLink.importSharedFile(getApplicationContext(), fileNameStr, appBean);
        }
        final Handler handler = new Handler();
		// The Handler is created in onCreate, so the runnable runs on the main thread after a 500
		// ms delay. For that time the splash layout stays on screen.
		handler.postDelayed(new LoginLaunchRunnable(this, settings, fileNameStr), 500);
    }
}
