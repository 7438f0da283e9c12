/*
 * Dial keypad screen that shows the phone SDK's registration state and voicemail counts and
 * forwards button clicks to the keypad view. onCreate gets the SDK, installs this activity's
 * handler as the SDK fallback handler, wires the views and calls refreshStatus. onResume refreshes
 * again and onDestroy clears the handler. refreshStatus needs the views from onCreate, since it
 * dereferences them.
 */
package asia.proxure.keepdata.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.HandleService;
import asia.proxure.keepdata.ActionBarHelper;

import jp.co.nsw.appnow.R;

/**
 * 电话簿/拨号键盘画面
 */
public class PbDialKeypadActivity extends BaseActivity {
	/** SDK模块接口 */
	PrimusPhoneSdk sdk = null;
	/** 显示拨出号码输入框 */
	TextView numberText = null;
	/** 留言预览界面 */
	private PbVoiceMailView voiceMailView = null;
	/**
	 * Set in onCreate; refreshStatus and both click forwarders use it, so they need onCreate to
	 * have run.
	 */
	private PbKeypadView keypadView = null;
	/** 回调Handler */
	@SuppressLint("HandlerLeak") private Handler handler = new DialKeypadHandler(this);

	/**
	 * 刷新状态
	 */
	final void refreshStatus() {
		CallState state = sdk.getCallState();

		// NOTINITIALIZED, NOTREGISTERED and REGISTERROR all show the not-registered text and
		// NOCALL clears it; any other state leaves the text as it was.
		switch ( state ) {
			case NOTINITIALIZED:
			case NOTREGISTERED:
				numberText.setText(R.string.status_not_registered);
				break;

			case NOCALL:
				numberText.setText("");
				break;

			case REGISTERROR:
				numberText.setText(R.string.status_not_registered);
				break;

			case REGISTERING:
				numberText.setText(R.string.status_registering);
				break;

			default:
		}

		// Column 0 of stateTable for this state, indexed by ordinal, turns the number, park and
		// voice-play buttons on or off, so the table rows must follow the CallState order.
		boolean enable = PrimusPhoneSdk.stateTable[state.ordinal()][0];

		this.voiceMailView.setVoicePlayBtnEnable(enable);
		this.keypadView.setNumBtnsEnable(enable);
		this.keypadView.setParkBtnsEnable(enable, false);
		// Only the new-message count is refreshed here; the old count is set once in onCreate.
		this.voiceMailView.setNewMsgsText(this.sdk.getNewMsgCount());
	}// refreshStatus

	public void btnNumberOnClick(View v) {
		this.keypadView.onNumberClick(v);
	}

	public void btnParkOnClick(View v) {
		this.keypadView.onParkClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reads data; the chosen number is stored through a static PbKeypadView
		// setter and the keypad redraws it.
		if ( resultCode == Activity.RESULT_OK ) {
			PbKeypadView.setSelectedNumber(data.getStringExtra("PhonebookIpActivityResultNumber"));
			this.keypadView.refreshNumber();
		}
	}// onActivityResult

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Window features must be requested before setContentView, or Android throws.
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.phone_dial_keypad);
		ActionBarHelper title = new ActionBarHelper(window);
		title.setTitleRes(R.string.phone_dial_title , false);

		// 获取SDK实例
		this.sdk = HandleService.getPhoneSdk();
		// 设置回调Handler
		PrimusPhoneSdk.setFallbackHandler(this.handler);

		// 绑定拨号界面
		this.numberText = (TextView)findViewById(R.id.txtNumber);
		this.keypadView = (PbKeypadView)findViewById(R.id.keypadView);
		this.keypadView.setActivity(this);
		this.keypadView.setTextNumberView(this.numberText);
		// The keypad gets the activity, the number field and a call listener before any refresh
		// uses them.
		this.keypadView.setDailClickListener(new DialKeypadCallClickListener(this));

		this.voiceMailView = (PbVoiceMailView)findViewById(R.id.voiceMailView);
		this.voiceMailView.setVisibility(View.VISIBLE);
		this.voiceMailView.setNewMsgsText(this.sdk.getNewMsgCount());
		this.voiceMailView.setOldMsgsText(this.sdk.getOldMsgCount());

		// 状态显示刷新
		refreshStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 取消句柄设置
		PrimusPhoneSdk.setFallbackHandler((Handler)null);
	}// onDestroy

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			// The activity is popped by its simple class name; super.onKeyDown still runs, so
			// default back handling also proceeds.
			ActivityStack.pop(getClass().getSimpleName(), this);
		}

		return super.onKeyDown(keyCode, event);
	}// onKeyDown

	@Override
	protected void onResume() {
		super.onResume();

		// 状态显示刷新
		refreshStatus();
	}// onResume
}
