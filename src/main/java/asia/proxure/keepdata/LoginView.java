/*
 * Sign-in activity whose behavior is steered by the integer "MODE" extra that onCreate reads and,
 * when no other-app data came along, saves as the login mode. onCreate fills the account fields
 * from the stored record and wires the listeners. It then either opens a confirmation screen for a
 * result (when the saved version code differs from the app's) or calls startServices directly; a
 * canceled result ends the process. Modes 0 and 4 run an online check and a directory thread from
 * startServices, while modes 2 and 3 start a sync thread earlier in startBackgroundServices.
 * Static dialog fields let the static logoutAndClear close dialogs from any context.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.push.ForegroundMonitor;
import asia.proxure.keepdata.push.MessageReceivingService;
import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ProgressLoader;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.keepdata.util.ServerType;

import jp.co.nsw.appnow.R;

public class LoginView extends Activity {
	EditText corpField;
	EditText userField;
	EditText passwordField;
	EditText oldPassField;
	EditText newPassField;
	EditText confirmPassField;
	TextView guideMessage;
	private CheckBox saveAccountCheck;	
	private Button settingButton;
	private Button loginButton;
	/**
	 * Values used here: 0 for a start from the app menu, 1 for the forced-update failure path, 2
	 * and 3 for relaunches by logoutAndClear, and 4 for relaunches by logoutAndRelaunch.
	 */
	int mode = 0;
	String otherAppData="";
	ProgressDialog progressDialog = null;
	final Handler handler=new Handler();	
	private SubscriberInfo accountStore;
	private String savedUserKey="";
	/**
	 * The dialog fields are static so that the static logoutAndClear can dismiss whatever this
	 * screen left open without holding an instance.
	 */
	static AlertDialog passwordDialog = null;
	static DialogHelper alertHelper = null;
	PrefStore settings = null;
	private boolean shouldShowGuide = false;
	boolean passwordExpired = false;
	AppBean appBean;
	static Dialog loginDialog = null;
	static Dialog errorDialog = null;
	
	/**
	 * Each runnable and the touch listener is built with a reference to this activity. The handler
	 * above binds to the thread that constructs the activity, which is the main thread.
	 */
	final Runnable syncTask = new LoginResultRunnable(this);
	final Runnable logoutTask = new LoginFileErrorRunnable(this);
	final Runnable restartTask = new LoginNoopRunnable(this);
	final Runnable checkTask = new LoginAutoLogoutRunnable(this);
	private View.OnTouchListener touchListener = new LoginTouchFocusListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only request code 0 is started, from the version check in onCreate. Cancelling that
		// screen finishes the activity and kills the process instead of returning to the login
		// form.
		if (resultCode == RESULT_CANCELED) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {

			// ユーザ確認画面
			switch (requestCode) {
			case 0:
				startServices();

				break;
			}
		}		
	}
	
	private void setHintColors(int color){
		TextView corpText = (TextView)findViewById(R.id.txtCorpId);
		TextView userText = (TextView)findViewById(R.id.txtUserId);
		TextView passText = (TextView)findViewById(R.id.txtPass);		
		corpText.setTextColor(color);
		userText.setTextColor(color);
		passText.setTextColor(color);
		saveAccountCheck.setTextColor(color);
	}
	
	/**
	 * When launched through another app's link in mode 0, with checkRelogin set and non-empty
	 * otherAppData, only a message is shown and services are not resumed. Otherwise services
	 * resume and the code picks a branch. A 401 from a normal login opens the device-id dialog.
	 * 4037 opens the password update whether or not this is a relogin check. Any other code shows
	 * an error only for a normal login, so for example 401 with checkRelogin true shows nothing.
	 */
	void handleLoginResult(int result, boolean checkRelogin){
		if (settings.isFromOtherAppLink() && mode == 0 && checkRelogin && !"".equals(otherAppData)) {
			DialogHelper confirmDialog = new DialogHelper(this);
			confirmDialog.showConditionalMessage(
						   R.string.no_login_msg,					       
						   otherAppData
					   );
				
		}else{
			HandleService.resumeServices(true);
			
			if(result == 401 && !checkRelogin){
				
				//デバイスでログインした場合
				Intent i = new Intent(LoginView.this, CreateDeviceIdDialog.class);
				i.putExtra("MODE", 0);
				startActivity(i);
				
			}else if(result == 4037){
				
				//パスワード期限切れ
				showPasswordUpdateDialog();
				
			}else{
				if(!checkRelogin){
	            	DialogHelper confirmDialog = new DialogHelper(this);
	            	confirmDialog.showErrorDialog(result);
				}
			}
			
		}
		
	}

	/**
	 * Static so that any context can sign out. It clears the session, stops both upload services,
	 * dismisses the shared dialogs, wipes upload items and files, and resets the file record. It
	 * then stores login mode 4 and relaunches this screen with MODE 3 when dest is 3 and MODE 2
	 * otherwise. An exception anywhere only stores login mode 4, and the finally block still
	 * deletes large-file temp files.
	 */
	public static void logoutAndClear(Context context, int dest) {
		PrefStore pref = new PrefStore(context);
		try {
			
			pref.clearSession();
			pref.setSigninStatus(false);
			//アップロードしているサービスを停止
			context.stopService(new Intent(context,HandleService.class));
			//大容量ファイルのアップロードサービスも停止する
			OfflineService.setRestartOnDestroy(true);
			context.stopService(new Intent(context,OfflineService.class));
			
			//表示しているダイアログを閉じる
			
			if(loginDialog != null){
				// Exceptions from dismiss are swallowed so the remaining cleanup still runs; the
				// reference is cleared either way.
				try{
					loginDialog.dismiss();
				}catch(Exception ig){
					
				}
				loginDialog =  null;
			}
			
			if(errorDialog != null){
				try{
					errorDialog.dismiss();
				}catch(Exception ig){
					
				}
				errorDialog = null;
			}
			
			if(alertHelper != null){
				alertHelper.dismissSignOutDialog();
				alertHelper = null;
				
			}
			if(passwordDialog != null){
				passwordDialog.dismiss();
				passwordDialog = null;
			}

			new StorageManager(context).deleteUploadItem(-1);

			CommonUtils.cleanOldFiles( 0, false, (AppBean)context.getApplicationContext());
		
			new StorageManager(context).saveFileRecord(null, 1, pref.isSaveAccount(),pref.isSavePass());
			
			pref.setLoginMode(4);
			
			Activity stackActivity = null; 
			
			// lastActivity is preferred as the launching context, and topActivity (set by
			// onCreate) is the fallback. If both are null, startActivity throws and the catch
			// below handles it.
			if(ActivityStack.lastActivity != null){
				stackActivity = ActivityStack.lastActivity;
				
			}else{
				stackActivity =  ActivityStack.topActivity;
						
			}
			
			Intent intent = new Intent(stackActivity, LoginView.class);//アプリLoginViewのオブジェクト
			
			if(dest == 3)
			{
				intent.putExtra("MODE", 3);
			}
			else
			{
				intent.putExtra("MODE", 2);
			}
			stackActivity.startActivity(intent);
			
			ActivityStack.finishAll();

			// When only topActivity was available, it is finished explicitly after finishAll.
			if(ActivityStack.lastActivity == null){
				
				stackActivity.finish();
			}
			
		} catch (Exception e) {
			pref.setLoginMode(4);
		} finally {
			if (CarrierSettings.supportsLargeFiles) {
				// 大容量ファイルの一時ファイルを削除
				OfflineService.deleteTempFiles();
			}
		}
	
	}
	
	/**
	 * Only modes 2 and 3 do work here. The shown progress dialog is reused if one exists, so it is
	 * not stacked.
	 */
	private void startBackgroundServices(PrefStore settings){
		if(mode == 2 || mode == 3){
			
			//アップロードリストを初期化する
			new StorageManager(this).saveFileRecord(null, 1,settings.isSaveAccount(),settings.isSavePass());
			
			if(progressDialog == null){
				progressDialog = DialogHelper.showNetProgress(this);
			}
			
			new LoginSyncThread(this).start();
		}
	}

	/**
	 * For a start from the app menu (mode 0) that has otherAppData and no other-app link, the
	 * limit message is shown and the app is not entered. Otherwise it notifies, stores login mode
	 * 0, and marks the guide screen when this is the first run with the trial flag set. It then
	 * clears the activity stack, opens TopMain and finishes this screen.
	 */
	void enterApp(boolean needResultCheck){		
		if(!settings.isFromOtherAppLink()){
			if(mode == 0 && needResultCheck){	//アプリメニューからスタート
				if(!"".equals(otherAppData)){

					//年間ライセンス起動制限メッセージ
					DialogHelper confirmDialog = new DialogHelper(this);
					confirmDialog.showConditionalMessage(R.string.fuction_limiter , otherAppData);
					
					return;
				}
			}
		}
		//登録完了通知を出す
		HandleBootReceiver.sendCloudNotification(this);
		
		
		settings.setLoginMode(0);
		
		// shouldShowGuide is set in onCreate as the negation of hasFuncTrial.
		if(shouldShowGuide){
			if(settings.parseFlag(settings.getFuncTrial())){
				//ガイダンスを起動
				settings.setCubeTop(2);
				
			}
		}
		ActivityStack.finishAll();
		startActivity(new Intent(getApplication(), TopMain.class));
		finish();
		
	}
	
	/**
	 * ログイン成功時の処理
	 */
	void showPrivacyNotice(boolean forceCheck, boolean showModeless){
		// forceCheck is kept in passwordExpired, which later chooses the cancel or logout label in
		// showPasswordUpdateDialog.
		passwordExpired = forceCheck;
		ProgressLoader loader = new ProgressLoader(this, 1);		
		loader.start(false, true, showModeless);
		loader.setCallback(new LoginResultCallback(this, forceCheck));
	}
	
	
	private void startServices(){
		
		// Mode 1 shows the alert but still falls through to start the services below. Modes 0 and
		// 4 return early when offline, which skips them. Modes 2 and 3 match neither branch
		// because their work began in startBackgroundServices.
		if(mode == 1){		//強制アップデートとき
			AlertDialog.Builder forceUpdateDialog = new AlertDialog.Builder(this);
			forceUpdateDialog.setTitle(R.string.update_failed_title);
			forceUpdateDialog.setMessage(R.string.update_failed_PE002);
			forceUpdateDialog.setPositiveButton(R.string.btn_com_ok, null);
			forceUpdateDialog.show();
		}else if(mode == 0 || mode == 4){
			//強制アップデートがあるか確認するオンラインチェック			
			boolean boolOnline = DialogHelper.isNetworkConnected(this);
			if(!boolOnline){
				//エラーダイアログ表示
				showErrorDialog();
				return;
			}			
			runUpdate();			
		}
		
		if (CarrierSettings.supportsLargeFiles) {
			OfflineService.setAppBean((AppBean)getApplication());
			startService(new Intent(LoginView.this,OfflineService.class));
		}
		
		
		if(CarrierSettings.allowsPreview()){
			//Preview通知の着信サービスを起動
			startService(new Intent(this, MessageReceivingService.class));
			//foreground state monitor
			ForegroundMonitor.start(getApplicationContext());
		}
		
	}
	
	/**
	 * onCreate calls this for every mode except 0; mode 0 leaves the layout's own enabled states.
	 */
	final void enableAllFields() {
		userField.setEnabled(true);
		corpField.setEnabled(true);
		passwordField.setEnabled(true);
		saveAccountCheck.setEnabled(true);
		settingButton.setEnabled(true);
		loginButton.setEnabled(true);		
	}
	
	/**
	 * An existing progress dialog is reused so that repeated calls do not open a second one.
	 */
	private void runUpdate() {		
		//オンラインゼロの時のアップデート
		if(progressDialog == null){
			progressDialog = DialogHelper.showNetProgress(this);
		}		
		
		new LoginDirectoryThread(this).start();		
	}		

	
	/**
	 * The dialog is kept in the static passwordDialog so logoutAndClear can dismiss it. Its
	 * buttons are looked up only after show(), because AlertDialog creates them on show. The
	 * positive button's listener is replaced so that the dialog stays open while the input is
	 * handled.
	 */
	private void showPasswordUpdateDialog(){
    	View passwordView = LayoutInflater.from(LoginView.this).inflate(R.layout.set_update_password,null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.titleicon);
		builder.setTitle(R.string.btn_update_pass);
		builder.setView(passwordView);
		builder.setPositiveButton(R.string.btn_com_conf,new LoginDialogDismissListener(this));
		// passwordExpired comes from showPrivacyNotice's forceCheck.
		final int close = (passwordExpired) ?  R.string.btn_logout : R.string.btn_com_cancel;
		builder.setNegativeButton(close, null);
		passwordDialog = builder.create();
		passwordDialog.show();
		
		new DialogHelper(this).applyDialogWidth(passwordDialog);
		
		//最後のダイアログにボタンを取得して、こちらでクリックイベントを処理する
		//(エラーダイアログと制御方式が異なるため)
		final Button closeButton =passwordDialog.getButton(AlertDialog.BUTTON_NEGATIVE); 
		closeButton.setOnClickListener(new LoginSettingsClickListener(this));
		
		TextView errorView = (TextView)passwordView.findViewById(R.id.txPasswordErrorMessage);		
		errorView.setText(R.string.password_has_expired);
		// The old-password field is prefilled from the login form and then hidden, so the user
		// enters only the new password twice.
		oldPassField = (EditText)passwordView.findViewById(R.id.etOldPass);		
		oldPassField.setText(passwordField.getText());		
		TextView labelCurrentPassword = (TextView)passwordView.findViewById(R.id.txOldPass);
		labelCurrentPassword.setVisibility(View.GONE);
		oldPassField.setVisibility(View.GONE);		
		
		newPassField = (EditText)passwordView.findViewById(R.id.etNewPass);
		confirmPassField = (EditText)passwordView.findViewById(R.id.etConfigPassword);
		guideMessage = (TextView)passwordView.findViewById(R.id.tvGuideMessage);
		// The policy guide text is shown only when supportsApi22 reports true; otherwise the guide
		// view is hidden.
		boolean hasPasswordPolicy = settings.supportsApi22();
		if (hasPasswordPolicy) {
			String policy = settings.getPasswordPolicy();
			String message = ResourceHelper.getPasswordPolicyMessage(this, policy);
			guideMessage.setText(message);
		} else {
			guideMessage.setVisibility(View.GONE);
		}
		
		//ダイアログを消さずに処理を行う
    	final Button okButton =passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE); 
    	okButton.setOnClickListener(new LoginChangePasswordClickListener(this, passwordView));
    	
	}
	
	/**
	 * Clears uploads, call history, the file record, the session and the files, and stops both
	 * services. It then reopens this screen with MODE 4 and finishes every stacked activity.
	 * Unlike logoutAndClear, it neither dismisses the static dialogs nor stores a login mode here.
	 */
	final void logoutAndRelaunch(){
		//アップロードリストを初期化する
		StorageManager storage = new StorageManager(this);
		storage.deleteUploadItem(-1);
		//通話履歴を初期化する
		storage = new StorageManager(this);
		storage.deleteCallHistory(-1);
		//ファイルリストを初期化
		storage = new StorageManager(this);
		storage.saveFileRecord(null, 1,settings.isSaveAccount(),settings.isSavePass());
		//パスワード保持設定時の制御
		settings.clearSession();
		settings.setSigninStatus(false);
		CommonUtils.cleanOldFiles( 0, false, (AppBean)getApplication());
		//アップロードしているサービスを停止
		stopService(new Intent(LoginView.this, HandleService.class));
		
		//大容量ファイルのアップロードサービスも停止する
		OfflineService.setRestartOnDestroy(true);
		stopService(new Intent(LoginView.this,OfflineService.class));
		
		//アカウント設定画面を表示
		Intent i =new Intent(LoginView.this, LoginView.class);
		i.putExtra("MODE", 4);
		startActivity(i);
		
		ActivityStack.finishAll();
		finish();
	}
	
	/**
	 * The local alertHelper shadows the static field of the same name, so logoutAndClear does not
	 * see this dialog.
	 */
	final void showErrorDialog(){
		//次回認証のエラーダイアログ
    	DialogHelper alertHelper = new DialogHelper(this);
    	alertHelper.setListener(new LoginExitCallback(this));
    	alertHelper.showConnectionErrorDialog();  	        	
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {  
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
  
        setContentView(R.layout.login);
        
        // Full-screen is applied only for the NSW server type.
        if(CarrierSettings.carrier == ServerType.NSW){
        	
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        
        settings = new PrefStore(getApplicationContext());
        
        WindowManager windowManager = getWindowManager();

        settings.saveTerminalMetrics(windowManager);
        
        AppLog.setDebugEnabled(false);

		appBean = (AppBean) getApplication();

		settings = new PrefStore(getApplicationContext());
		shouldShowGuide = !settings.hasFuncTrial(); 
		
		// The upload folder is emptied when no login mode has been stored yet.
		if(settings.isLoginModeUnset()){
			CommonUtils.deleteContents(appBean.getUploadPath());
		}		
		
		Bundle extras = getIntent().getExtras();
		// With extras present but no MODE key, getInt yields 0. Without extras, mode stays 0 and
		// nothing is stored. Share items are cleared and the mode is saved only when otherAppData
		// is empty, and a missing value counts as empty.
		if (extras != null) {
			mode = extras.getInt("MODE");
			
			otherAppData = extras.getString("OTHER_APP_DATA");
			if(otherAppData  == null ){
				otherAppData = "";
			}
			
			if("".equals(otherAppData)){
				
				//externalのファイルをクリア
				if(ShareOperationController.getItems() != null){
					
					ShareOperationController.getItems().clear();
				}
				
				settings.setLoginMode(mode);
			}
							
		}

		corpField = (EditText) findViewById(R.id.etCorp);
		userField = (EditText) findViewById(R.id.etUserIdAndCorp);
		passwordField = (EditText) findViewById(R.id.etPassword);
		saveAccountCheck = (CheckBox) findViewById(R.id.saveAccount);
		settingButton = (Button) findViewById(R.id.btnSetting);
		loginButton = (Button) findViewById(R.id.btnLogin);
		
		setHintColors(CarrierSettings.defaultTextColor());
		
		if(mode !=0 ){

			enableAllFields();
		}
		
		
		startBackgroundServices(settings);

		
		accountStore = (new StorageManager(this)).getFileRecord();		
		
		// With extended features the corp field shows the name separately. Otherwise its row is
		// hidden and the user field joins both parts, e.g. kana "taro" and name "corp" give
		// "taro@corp". Both parts empty give an empty field, while only one empty still gets the
		// "@", e.g. "taro@".
		if(CarrierSettings.hasExtendedFeatures()){
			corpField.setText(accountStore.getName());
			corpField.setFocusable(false);
			corpField.setOnTouchListener(touchListener);
			userField.setText(accountStore.getKana());
		}else{
			
			TableRow corpLayout = ((TableRow)findViewById(R.id.corpLayout));
			corpLayout.setVisibility(View.GONE);
			
			if("".equals(accountStore.getKana()) && "".equals(accountStore.getName())){
				userField.setText("");
			}else{
				userField.setText(new StringBuilder().append(accountStore.getKana()).append("@").append(accountStore.getName()).toString());
			}
		}
		
		// The user field is limited to 255 characters. The fields below are non-focusable, so taps
		// reach touchListener instead of opening direct editing.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(255);
		userField.setFilters(filterArray);
		userField.setFocusable(false);
		userField.setOnTouchListener(touchListener);

		
		// An empty stored value leaves the field empty; any other value goes through decryptDes
		// with the preference key before display.
		if(!accountStore.getAddress().equals("")){
			//パスワード設定済み：復元して表示
			passwordField.setText(CommonUtils.decryptDes(accountStore.getAddress(), settings.getEncryptKey()));
		}else{
			passwordField.setText("");
		}
		passwordField.setFocusable(false);
		passwordField.setOnTouchListener(touchListener);

		// アプリ再起動時にはチェックを入れておく
		saveAccountCheck.setChecked(settings.isSaveAccount());
		
		saveAccountCheck.setOnClickListener(new LoginCheckboxListener(this));
		
		settingButton.setOnClickListener(new LoginSettingServerListener(this));
		
		loginButton.setOnClickListener(new LoginSubmitClickListener(this));		
		
		// logoutAndClear uses this as its fallback launching context.
		ActivityStack.topActivity = this;
        
        // When the stored version code differs from the app's, startServices runs only after the
        // confirmation screen returns through onActivityResult.
        if(CarrierSettings.allowsDirectConnection()){
    		savedUserKey = new AppEnvironment(this).getAppVersionCode();
    		
    		String rtnkey = new PrefStore(getApplicationContext()).getVersionCode();
    		
    		if(!savedUserKey.equals(rtnkey)){
    			//ユーザ同意確認をする。
    			Intent i =new Intent(this, UserConfirmDialog.class);
    			startActivityForResult(i, 0);
    			
    		}else{     
    			//次ペレーション
    			startServices();
    		}
    		
        }else{
        		startServices();
        }        
	    
    }
    @Override
    public void onDestroy(){
    	super.onDestroy();  
    	
    }
}
