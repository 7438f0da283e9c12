/*
 * Shows the last cloud message stored in preferences in a plain text view whose phone numbers, web
 * and mail addresses become links, with the message date in the title when it can be normalized.
 * Opening it cancels notification 15, the one sendCloudNotification posts with this activity as
 * its target.
 */
package asia.proxure.keepdata;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import jp.co.nsw.appnow.R;

public class CloudMessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(7);
        TextView tv = new TextView(this);
        // Mask 15 is Linkify.ALL; the colour is opaque black.
        tv.setAutoLinkMask(15);
        tv.setTextColor(-16777216);
        tv.setPadding(8, 8, 8, 8);
        setContentView(tv);
        ActionBarHelper actionBar = new ActionBarHelper(window);
        actionBar.setTitleRes(R.string.top_cloudmssage, false);
        PrefStore settings = new PrefStore(this);
        String timestamp = CommonUtils.normalizeDateString(settings.getInformationDate(), "yyyy-MM-dd HH:mm");
        // An empty result means no usable date, so the default title set just above stays.
        if (!"".equals(timestamp)) {
            actionBar.setTitle(getString(R.string.notification_title, new Object[]{timestamp}));
        }
        if ("".equals(settings.getInformation())) {
            tv.setText(R.string.login_notify_none);
        } else {
            tv.setText(settings.getInformation());
        }
        ((NotificationManager) getSystemService("notification")).cancel(15);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // KEYCODE_BACK pops the activity and leaves the event unconsumed.
        if (keyCode == 4) {
            ActivityStack.pop(getClass().getSimpleName(), this);
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
