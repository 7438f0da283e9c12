/*
 * Shows a dialog-style screen for sending one file to net printing. It reads the file key and name
 * from the launching intent and fills a spinner with eight day choices. It starts with the PIN
 * area collapsed, the terms box unchecked and the send button disabled. The choices the user makes
 * live in package-private fields, so classes in this package, such as the listeners built here
 * with this activity, can reach them. The handler and the updateTask runnable are created once per
 * activity instance, and the back key closes the screen through ActivityStack.
 */
package asia.proxure.keepdata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import asia.proxure.shareserver.ServerResponse;
import asia.proxure.shareserver.ShareServerClient;
import jp.co.nsw.appnow.R;

public class NetPrintDialog extends BaseActivity {

	String tag = "NetPrintDialog";

	ProgressDialog progressDialog = null;
	EditText passwordEdit = null;
	String fileKey = "";
	String passwordSelected = "1";
	String selectedDay = "0";
	String password = "";
	ShareServerClient shareServer;
	ServerResponse shareServerInfo = null;

	final Handler handler = new Handler();
	final Runnable updateTask = new NetPrintFinishRunnable(this);
	Button doneButton;

	/**
	 * True only for exactly four characters that are all ASCII digits: "0427" passes, while "12a4"
	 * and "12345" fail. A null pin throws inside the try and is reported as false.
	 */
	final boolean isValidPin(String pin) {

		boolean result = false;
		try {
			if (pin.length() == 4) {
				result = pin.matches("^[0-9]*$");
			}
		}
		catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// タイトルにアイコンを表示する
		Window window = this.getWindow();
		// The title icon feature has to be requested before setContentView, because the window
		// rejects feature requests once content has been added.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		// レイアウト指定
		setContentView(R.layout.netprint);
		// アイコン設定
		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.titleicon);

		// Stops a touch outside the dialog from closing it; the method only exists from API level
		// 11.
		if (Build.VERSION.SDK_INT >= 11){
			setFinishOnTouchOutside(false);
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, fileKey stays empty and the file name field keeps whatever the layout
		// gives it.
		if(bundle != null){
			fileKey = bundle.getString("FILES_KEY");
			EditText filenameEdit = (EditText)findViewById(R.id.filenameedit);
			filenameEdit.setFocusable(false);
			filenameEdit.setText(bundle.getString("FILES_NAME"));
		}

		// Uses the runtime class name, so a subclass would be popped from ActivityStack under its
		// own name.
		tag = getClass().getSimpleName();

		passwordEdit = (EditText) findViewById(R.id.password);

		Spinner spinner = (Spinner) findViewById(R.id.dayselect);
		String[] list = {getString(R.string.netprint_day0),getString(R.string.netprint_day1)
				,getString(R.string.netprint_day2),getString(R.string.netprint_day3)
				,getString(R.string.netprint_day4),getString(R.string.netprint_day5)
				,getString(R.string.netprint_day6),getString(R.string.netprint_day7)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,list);
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new NetPrintSpinnerListener(this));

		CheckBox passwordChk = (CheckBox) findViewById(R.id.passwordsel);
		passwordChk.setChecked(false);
		LinearLayout passwordLayout = (LinearLayout) findViewById(R.id.passarea);
		//レイアウトのサイズ変更
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		// The zero height hides the PIN area at start, and passwordSelected is set to "0" to
		// match, replacing its field default of "1".
		passwordLayout.setLayoutParams(params);
		//PINを使用しない
		passwordSelected = "0";
		password = "";
		passwordChk.setOnCheckedChangeListener(new NetPrintCheckListener(this, passwordLayout));

		doneButton = (Button) findViewById(R.id.btndonetprint);
		// Sending starts disabled, and the terms checkbox below also starts unchecked, with its
		// toggle listener handed this activity.
		doneButton.setEnabled(false);
		doneButton.setOnClickListener(new NetPrintSendClickListener(this));

		CheckBox cbTerms = (CheckBox) findViewById(R.id.checkBoxTerms);
		cbTerms.setChecked(false);
		cbTerms.setOnCheckedChangeListener(new NetPrintToggleListener(this));

		((Button) findViewById(R.id.btnTerms)).setOnClickListener(
				new NetPrintLicenceClickListener(this));

		((Button) findViewById(R.id.btnCancel)).setOnClickListener(
				new NetPrintCancelClickListener(this));
	}

	/**
	 * On back, the activity is removed through ActivityStack and false is returned without calling
	 * super; every other key goes to the default handling.
	 */
	@Override
	/**
	 * バックキーを押した際の処理上書き
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		//バックキーの制御
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityStack.pop(tag, this);//Activityを破棄
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
