package asia.proxure.keepdata.phone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.HandleService;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * Extension picker opened from the keypad (request 99). It lists the extension phonebook that the
 * SDK holds from the last phonebook load; a tapped row returns its number and name as
 * PhonebookIpActivityResultNumber / PhonebookIpActivityResultName, except the number of the
 * current call (CURRENT_NUMBER) and the own number (MY_NUMBER).
 */
public class PhonebookIpActivity extends BaseActivity {
	PbListView pbListView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The custom title feature must be requested before setContentView.
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.phonebook_ip);
		ActionBarHelper titleBar = new ActionBarHelper(window);
		titleBar.setTitleRes(R.string.phonebook_ip_title, false);

		pbListView = (PbListView) findViewById(R.id.pbListView);
		pbListView.setActivity(this);
		// Mode 2: a row returns its number to the caller.
		pbListView.setPbMode(2);
		// Extras are optional; without them setCurrentNumber and setMyNumber are never called, so
		// neither number is set here.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pbListView.setCurrentNumber(extras.getString("CURRENT_NUMBER"));
			pbListView.setMyNumber(extras.getString("MY_NUMBER"));
		}

		List extensions = HandleService.getPhoneSdk().getSubscriptions();
		// Without a held list the picker shows an empty list; mode 2 never loads from the server.
		if (extensions == null) {
			extensions = new ArrayList();
		}
		// The same list instance is kept as ipPbList and shown, and the view is fully configured
		// before setPbList fills it.
		pbListView.ipPbList = extensions;
		pbListView.setPbList(extensions);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here so the default back handling in super.onKeyDown does not run;
			// ActivityStack.pop does the leaving instead.
			ActivityStack.pop(getClass().getSimpleName(), this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
