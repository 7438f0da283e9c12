/*
 * Lets the user set an expiry in days and a download count for a web link to FILES_KEY's file. The
 * limits and initial values come from PrefStore, and the password checkbox is forced on and
 * hidden. The create button's listener receives both inputs and the checkbox, and isValidTime and
 * isValidLimit accept only whole numbers from 1 up to a given maximum.
 */
package asia.proxure.keepdata;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.ServerEntry;
import asia.proxure.shareserver.ShareServerClient;
import jp.co.nsw.appnow.R;

public class ShareWebLinkDialog extends BaseActivity {
    String className = "ShareWebLinkDialog";
	PrefStore settings = null;
	String filePath = "";
	String passwordValue = "";
	String timeValue = "1";
	String limitValue = "1";
	String defaultLimit = "-1";
	ProgressDialog progressDialog = null;
	
	ServerEntry shareLink = null;
	ShareServerClient shareServer;
	/**
	 * Created during construction, so it is bound to the thread that builds the activity.
	 */
	final Handler handler = new Handler();
	final Runnable refreshRunnable = new WebLinkResultRunnable(this);
	
	/**
	 * Non-numeric, empty or null text makes Integer.valueOf throw, and the catch turns that into
	 * false. With maxDay 7, "7" passes, while "0", "8" and "abc" fail.
	 */
	final boolean isValidTime(String data, int maxDay) {
		try {
			int value = Integer.valueOf(data);
			return (value > 0 && value <= maxDay);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Uses the same parse and range rule as isValidTime, applied to the download count.
	 */
	final boolean isValidLimit(String data, int maxCount) {
		try {
			int value = Integer.valueOf(data);
			return (value > 0 && value <= maxCount);
		} catch (Exception e) {
			return false;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.webshare);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.titleicon);
		// setFinishOnTouchOutside exists only from API 11, so older devices skip it and keep the
		// default behaviour.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, filePath keeps its empty default.
			filePath = bundle.getString("FILES_KEY");
		}
		
        className = this.getClass().getSimpleName();
		settings = new PrefStore(getApplicationContext());
		
		((TextView)findViewById(R.id.txtDayDetail)).setText(
			getString(R.string.weblink_time_detail, settings.getWebDownloadMaxDay()));
		((TextView)findViewById(R.id.txtCountDetail)).setText(
			getString(R.string.weblink_limit_detail, settings.getWebDownloadMaxCount()));
		
		EditText etTime = (EditText)findViewById(R.id.etTime);
		etTime.setText(String.valueOf(settings.getWebDownloadInitDay()));
		EditText etLimit = (EditText)findViewById(R.id.etLimit);
		etLimit.setText(String.valueOf(settings.getWebDownloadInitCount()));
		
		CheckBox cbLinkPass = (CheckBox)findViewById(R.id.cbLinkPass);
		// Password protection is always requested: the box is checked and then hidden so it cannot
		// be changed.
		cbLinkPass.setChecked(true);
		cbLinkPass.setVisibility(CheckBox.GONE);
		
		Button linkButton = (Button) findViewById(R.id.btnDoShareLink);
		linkButton.setOnClickListener(new WebLinkCreateClickListener(this, etTime, etLimit, cbLinkPass));

		Button cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new WebLinkCloseListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back pops this activity from ActivityStack and is not passed to super.onKeyDown.
			ActivityStack.pop(className, this);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
