/*
 * Shows the stored server connection settings from the single record that
 * StorageManager.getFileRecord returns. The login server and server fields are filled but made
 * non-focusable and given the shared touch listener. The proxy fields stay editable and start
 * enabled only when the use-proxy box is checked. Saving and cancelling go to separate click
 * listeners that receive this activity.
 */
package asia.proxure.keepdata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.util.CarrierSettings;
import jp.co.nsw.appnow.R;

public class SettingServerDialog extends Activity {
	EditText loginServerIpEdit;
	EditText loginServerPortEdit;
	EditText serverIpEdit;
	EditText serverPortEdit;
	CheckBox useProxyCheck;
	EditText proxyIpEdit;
	EditText proxyPortEdit;
	EditText proxyIdEdit;
	EditText proxyPassEdit;
	private SubscriberInfo serverSettings;
	private View.OnTouchListener blockTouchListener = new TouchFocusListener(this);

    /**
     * serverSettings must already be loaded, which is why onCreate calls this right after reading
     * the record.
     */
    private void initViews() {
        // Scroll mode 1 hides the whole connection table, but its fields are still looked up and
        // filled below.
        if (CarrierSettings.getScrollMode() == 1) {
            TableLayout connectInfoView = (TableLayout) findViewById(R.id.llConnectInfo);
            connectInfoView.setVisibility(View.GONE);
        }

        loginServerIpEdit = (EditText) findViewById(R.id.editLoginServerIp);
        loginServerIpEdit.setFocusable(false);
        loginServerIpEdit.setOnTouchListener(blockTouchListener);
        loginServerIpEdit.setText(serverSettings.getEmail());

        loginServerPortEdit = (EditText) findViewById(R.id.editLoginServerPort);
        loginServerPortEdit.setFocusable(false);
        loginServerPortEdit.setOnTouchListener(blockTouchListener);
        // A stored 0 is shown as an empty box rather than "0"; the server and proxy ports follow
        // the same rule.
        if (serverSettings.getCount() != 0) {
            String temp = String.valueOf(serverSettings.getCount());
            loginServerPortEdit.setText(temp);
        } else {
            loginServerPortEdit.setText("");
        }

        serverIpEdit = (EditText) findViewById(R.id.editServerIp);
        serverIpEdit.setFocusable(false);
        serverIpEdit.setOnTouchListener(blockTouchListener);
        serverIpEdit.setText(serverSettings.getUrl());

        serverPortEdit = (EditText) findViewById(R.id.editServerPort);
        serverPortEdit.setFocusable(false);
        serverPortEdit.setOnTouchListener(blockTouchListener);
        if (serverSettings.getLevel() != 0) {
            String temp = String.valueOf(serverSettings.getLevel());
            serverPortEdit.setText(temp);
        } else {
            serverPortEdit.setText("");
        }


        useProxyCheck = (CheckBox) findViewById(R.id.useProxy);
        useProxyCheck.setChecked(serverSettings.isFlag());
        // Later clicks on the checkbox go to ServerFieldsToggleListener; this method sets only the
        // starting state.
        useProxyCheck.setOnClickListener(new ServerFieldsToggleListener(this));

        proxyIpEdit = (EditText) findViewById(R.id.editProxyServerIp);
        proxyIpEdit.setText(serverSettings.getSort());

        proxyPortEdit = (EditText) findViewById(R.id.editProxyServerPort);
        if (serverSettings.getLimit() != 0) {
            String temp = String.valueOf(serverSettings.getLimit());
            proxyPortEdit.setText(temp);
        } else {
            proxyPortEdit.setText("");
        }

        proxyIdEdit = (EditText) findViewById(R.id.editProxyId);
        proxyIdEdit.setText(serverSettings.getOwner());

        proxyPassEdit = (EditText) findViewById(R.id.editProxyPass);
        proxyPassEdit.setText(serverSettings.getHost());

        // When proxy use is off, the four proxy fields are disabled and cannot take touch focus,
        // though they still show their stored values.
        if (!useProxyCheck.isChecked()) {
            proxyIpEdit.setEnabled(false);
            proxyIpEdit.setFocusableInTouchMode(false);
            proxyPortEdit.setEnabled(false);
            proxyPortEdit.setFocusableInTouchMode(false);
            proxyIdEdit.setEnabled(false);
            proxyIdEdit.setFocusableInTouchMode(false);
            proxyPassEdit.setEnabled(false);
            proxyPassEdit.setFocusableInTouchMode(false);
        }
    }

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The left icon feature must be requested before setContentView, and its drawable can be
        // set only after it.
        window.requestFeature(Window.FEATURE_LEFT_ICON);

        setContentView(R.layout.setting_server);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.titleicon);
        // setFinishOnTouchOutside exists only from API level 11, hence the version check and the
        // NewApi suppression.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        StorageManager storage = new StorageManager(this);
        serverSettings = storage.getFileRecord();

        initViews();

        Button retVal = (Button) findViewById(R.id.btnSave);

        retVal.setOnClickListener(new SaveServerSettingsClickListener(this));

        retVal = (Button) findViewById(R.id.btnCancel);
        retVal.setOnClickListener(new CancelServerDialogClickListener(this));
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
	}

}
