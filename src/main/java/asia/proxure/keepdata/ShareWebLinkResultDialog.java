/*
 * Shows the result of a created web link: the URL, password, formatted expiry and entered count
 * limit, all taken from the launching intent's extras. It offers copy, mail and close buttons,
 * each with a listener built with this activity. Back opens a yes/no confirmation instead of
 * leaving directly.
 */
package asia.proxure.keepdata;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

public class ShareWebLinkResultDialog extends BaseActivity {
    String className = "ShareWebLinkResultDialog";
    String downloadUrl = "";
	String downloadPass = "";
	String downloadLimit = "";
	String inputLimit = "";
	
	/** Called when the activity is first created. */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.webshare_result);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.titleicon);
		// Guarded because setFinishOnTouchOutside exists only from API 11. The TargetApi
		// annotation marks the method as allowed to make this guarded call.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			downloadUrl = bundle.getString("DOWNLOAD_URL");
			downloadPass = bundle.getString("DOWNLOAD_PASS");
			// DOWNLOAD_LIMIT is reformatted with the downLimit_format string before display. The
			// other extras are shown as received.
			downloadLimit = CommonUtils.normalizeDateString(
				bundle.getString("DOWNLOAD_LIMIT"), getString(R.string.downLimit_format));
			inputLimit = bundle.getString("INPUT_LIMIT");
		}
        className = this.getClass().getSimpleName();
		
		((TextView)findViewById(R.id.txtWebUrl)).setText(downloadUrl+"\n");
		((EditText)findViewById(R.id.etPassword)).setText(downloadPass);
		((TextView)findViewById(R.id.txtDownTime)).setText("\n"+getString(R.string.web_downLimit, inputLimit));
		((TextView)findViewById(R.id.txtDownLimit)).setText(downloadLimit+"\n");

		Button copyButton = (Button) findViewById(R.id.btnClipboard);
		copyButton.setOnClickListener(new WebLinkCopyListener(this));
		Button mailButton = (Button) findViewById(R.id.btnSendmail);
		mailButton.setOnClickListener(new ShareLinkMailClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.btnClose);
		cancelButton.setOnClickListener(new CloseConfigClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A non-cancelable confirmation asks whether to close. Yes goes to
			// DialogConfirmListener, and No just closes the prompt.
			new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.close_config)
					.setCancelable(false)
					.setPositiveButton(R.string.btn_com_yes,
							new DialogConfirmListener(this))
					.setNegativeButton(R.string.btn_com_no, null).show();
		}
		// Returns false for every key without calling super.onKeyDown, so no key reaches the
		// default handling.
		return false;
	}
}
