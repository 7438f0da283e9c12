/*
 * Dialog-styled screen that shows the device ID held in PrefStore and offers buttons to generate a
 * new one, copy it and close, each handled by a listener class. restartLogin clears the stored
 * session, opens LoginView in mode 2 and finishes every activity on the app stack.
 */
package asia.proxure.keepdata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import asia.proxure.keepdata.util.PrefStore;
import jp.co.nsw.appnow.R;

public class CreateDeviceIdDialog extends BaseActivity {
    String className = "CreateDeviceIdDialog";
    int mode = 0;
    PrefStore prefStore = null;

    final void restartLogin() {
        this.prefStore.clearSession();
        Intent loginIntent = new Intent(this, LoginView.class);
        loginIntent.putExtra("MODE", 2);
        startActivity(loginIntent);
        ActivityStack.finishAll();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 3 is Window.FEATURE_LEFT_ICON; it must be requested before setContentView and gets its
        // drawable only after that.
        window.requestFeature(3);
        setContentView(R.layout.create_device_id);
        window.setFeatureDrawableResource(3, R.drawable.titleicon);
        setTitle(R.string.create_device_id);
        // setFinishOnTouchOutside exists from API 11 on; below that the call is skipped and the
        // dialog keeps the platform default.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // Bundle.getInt gives 0 when MODE is absent, matching the field's default.
            this.mode = data.getInt("MODE");
        }
        this.className = getClass().getSimpleName();
        this.prefStore = new PrefStore(getApplicationContext());
        // The same view is handed to the generate and copy listeners so they work on the ID
        // currently shown.
        TextView tv = (TextView) findViewById(R.id.tvDeviceId);
        tv.setText(this.prefStore.getDeviceId());
        ((Button) findViewById(R.id.btnCreateDeviceId)).setOnClickListener(new GenerateIdClickListener(this, tv));
        ((Button) findViewById(R.id.btnSave)).setOnClickListener(new CopyDeviceIdClickListener(this, tv));
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new DeviceIdCloseListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == 4) {
            ActivityStack.pop(this.className, this);
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
