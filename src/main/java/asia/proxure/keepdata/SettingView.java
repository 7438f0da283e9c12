/*
 * Runs the settings screen. onCreate fills the start-screen spinner and the log and auto-lock
 * checkboxes from PrefStore, then setupButtons shows, hides or disables each button from the
 * stored flags and attaches a listener object that is built with this activity. Each show...Dialog
 * method inflates its own layout and stores the widgets it finds in the fields below, so those
 * fields point at the most recently opened dialog until the next call replaces them. clearAllData
 * ends the session, stops both services and returns to the login screen. loadFunctionList and
 * loadUpFolderList build the item lists that showFunctionPicker displays.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import asia.proxure.keepdata.db.CallTypePrefs;
import asia.proxure.keepdata.db.SettingPrefs;
import asia.proxure.keepdata.db.ShareFolderPath;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

public class SettingView extends BaseActivity {
	/**
	 * Preference store created in onCreate; it stays null until then, and setupButtons and every
	 * dialog method read it.
	 */
	PrefStore settings = null;
	AlertDialog passwordDialog = null;
	int selectedCount = 0;
	
	/**
	 * Widgets of the call-method dialog. They are assigned only inside showCallMethodDialog, so
	 * they are null until that dialog has been opened once.
	 */
	CheckBox callStandardCheck;
	CheckBox callIpphoneCheck;
	CheckBox call050plusCheck;
	RadioGroup rg050plus;
	CheckBox callMobileChoiceCheck;
	CheckBox callMobileChoice050Check;
	CheckBox callSmartalkCheck;
	RadioGroup rgSmartalk;
	CheckBox callRecorderCheck;
	CheckBox callSipCheck;
	RadioGroup rgSip;
	CheckBox lalaCallCheck;
	RadioGroup rgLalaCall;
	RadioGroup rgCallerNameDisp;
	RadioGroup rgDispPosition;
	private RadioButton callDisp3Button;
	
	/**
	 * Widgets of the password-change dialog, assigned by showUpdatePasswordDialog each time it
	 * runs.
	 */
	EditText oldPassText;
	EditText newPassText;
	EditText configPassText;
	TextView guideMessageView;
	/**
	 * The most recent list built by showFunctionPicker, either sync functions or pending upload
	 * folders, depending on the flag it was last given.
	 */
	List functionList = null;
	
	/**
	 * Builds a FileAction with action id i and a title looked up from string resource j.
	 */
	FileAction createSettingItem(int i,int j){
		FileAction item = new FileAction();
		item.setActionId(i);
		item.setTitle(getString(j));
		return item;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The custom-title feature is requested before setContentView, because Android rejects
        // feature requests once content has been set.
        window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.setting);
        
        new ActionBarHelper(window).setTitleRes(R.string.top_setting, false);
        settings = new PrefStore(getApplicationContext());
        final int toplevel = CarrierSettings.getMenuStyle();
		// Any non-zero menu style hides the llCubeInfo block; only style 0 keeps it.
		if (toplevel != 0) {
			LinearLayout layout = (LinearLayout)findViewById(R.id.llCubeInfo); 
			layout.setVisibility(LinearLayout.GONE);	
		}

		Spinner spinner = (Spinner) findViewById(R.id.spinnerTop);

		// The order of this array fixes the spinner positions 0 to 5. For example, a stored
		// cube-top value of 2 selects the memo entry.
		String[] mItems = {getString(R.string.topapp_sharefolder),
			getString(R.string.topapp_album),
			getString(R.string.topapp_memo),
			getString(R.string.topapp_audio),
			getString(R.string.topapp_calendar),
			getString(R.string.topapp_phonebook)
			};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The stored value is used directly as the position, so it must fall within 0 to 5 to
		// match an entry.
		spinner.setSelection(settings.getCubeTop());
		spinner.setOnItemSelectedListener(
			new SettingSpinnerListener(this));
		
        CheckBox checkLog = (CheckBox)findViewById(R.id.checkLog);
        checkLog.setChecked(settings.isDownloadLogEnabled());
        // The log checkbox is hidden when the calendar function flag parses true and shown
        // otherwise. Its checked state is set either way.
        if (settings.parseFlag(settings.getFuncCalendar())) {
            checkLog.setVisibility(CheckBox.GONE);
        } else {
            checkLog.setVisibility(CheckBox.VISIBLE);
        }
        checkLog.setOnCheckedChangeListener(new SettingCheckChangeListener(this));
        
        CheckBox ckAutoLock = (CheckBox)findViewById(R.id.ckAutoLock);
		ckAutoLock.setChecked(settings.isAutoLock());
		ckAutoLock.setOnCheckedChangeListener(new SettingSwitchListener(this));
		// Runs after settings has been assigned, because every button's state is read from it.
		setupButtons();
    }
    
    /**
     * With checkCount 0 the dialog only reports that nothing was selected, and its OK button has
     * no listener, so it just closes. Otherwise OK hands clearAppDialog to
     * ClearAppDataDialogListener, and Cancel closes without action.
     */
    void showClearConfirm(AlertDialog clearAppDialog, int checkCount) {
		final AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(ResourceHelper.getConfirmTitleId());
		if (checkCount == 0) {
			ad.setMessage(R.string.conf_no_select);
			ad.setPositiveButton(ResourceHelper.getOkButtonId(), null);
		} else {
			ad.setMessage(R.string.conf_clear_app);
			ad.setPositiveButton(ResourceHelper.getOkButtonId(),
					new ClearAppDataDialogListener(this, clearAppDialog));
			ad.setNegativeButton(ResourceHelper.getCancelButtonId(), null);
		}
		final AlertDialog dialog = ad.create();
		dialog.show();
	}

    /**
     * Rebuilds functionList on every call from the list chosen by isUpFolder and shows it under
     * the matching title. The same flag goes to DialogCallbackAdapter.
     */
    final void showFunctionPicker(boolean isUpFolder) {
        final DialogHelper fitter = new DialogHelper(this);
        
        if (isUpFolder) {
            functionList = loadUpFolderList();
        } else {
            functionList = loadFunctionList();
        }
        String listTitle = (isUpFolder) ? getString(R.string.select_functions_to_reset) : getString(R.string.select_filetype);
        fitter.showSelectableList(true, functionList, listTitle);
        fitter.setSecondListener(new DialogCallbackAdapter(this, isUpFolder));
    }
    
    private void setupButtons() {
    	// Despite the variable name, this is the password-update button. It is hidden when
    	// password changes are not allowed, but its listener is attached in both cases.
    	Button resetHisroty = (Button)findViewById(R.id.btnUpPassword);
		if (!settings.isChangePass()) {
			resetHisroty.setVisibility(Button.GONE);
		}
		resetHisroty.setOnClickListener(new ShowAfterAuthClickListener(this));
		
    	Button btnCreateDeviceId = (Button)findViewById(R.id.btnCreateDeviceId);
		if (settings.isAutoDeviceId()) {
			btnCreateDeviceId.setVisibility(Button.GONE);
		} else {
			btnCreateDeviceId.setVisibility(Button.VISIBLE);
		}
		btnCreateDeviceId.setOnClickListener(new CreateDeviceIdClickListener(this));
		
		Button btnCallMethod = (Button)findViewById(R.id.btnCallMethod);
		CallTypePrefs calltypePrefs = new CallTypePrefs(getApplicationContext());
		// The call-method button is hidden when the phonebook-and-group flag parses true or when
		// the call-type prefs are in legacy state.
		if (settings.parseFlag(settings.getFuncPBookAndGroup()) || calltypePrefs.isLegacyState()) {
			btnCallMethod.setVisibility(Button.GONE);
		}
		else {
			btnCallMethod.setVisibility(Button.VISIBLE);
		}
		btnCallMethod.setOnClickListener(new OpenDialogClickListener(this));
		
		Button callNameDisp = (Button)findViewById(R.id.btnCallNameDisp);
		// The listener is attached only when sync is allowed. Otherwise the button is hidden and
		// keeps no listener.
		if (CarrierSettings.allowsSync()) {
			callNameDisp.setOnClickListener(new ExecuteEventClickListener(this));
			callNameDisp.setVisibility(Button.VISIBLE);
		} else {
			callNameDisp.setVisibility(Button.GONE);
		}

	    Button btnClearApp = (Button)findViewById(R.id.btnClearApp);
	    SettingPrefs settingsDb = new SettingPrefs(getApplicationContext());
	    // Disabled rather than hidden when SettingPrefs is empty. loadFunctionList reads the same
	    // prefs, so an enabled button always has at least one stored entry behind it.
	    if (!settingsDb.hasEntries()) {
			btnClearApp.setEnabled(false);
		}
	    btnClearApp.setOnClickListener(new SetOptionFalseClickListener(this));
	    
	    Button btnUpFolder = (Button)findViewById(R.id.btnClearUpFolder);
	    StorageManager storageUtil = new StorageManager(this);
	    // Disabled when StorageManager reports no pending folder; loadUpFolderList reads the
	    // folder entries from the same storage.
	    boolean isUpfolder = storageUtil.hasPendingFolder();
	    if (!isUpfolder) {
			btnUpFolder.setEnabled(false);
		}
	    btnUpFolder.setOnClickListener(new SetOptionTrueClickListener(this));

		Button btnBinderSort = (Button)findViewById(R.id.btnBinderSort);
		if (settings.parseFlag(settings.getFuncBinder())) {
			btnBinderSort.setVisibility(Button.GONE);
		} else {
			btnBinderSort.setVisibility(Button.VISIBLE);
		}
		btnBinderSort.setOnClickListener(new SortOptionsClickListener(this));
		Button btnChatSort = (Button)findViewById(R.id.btnChatSort);
		// The chat sort button is always hidden and never gets a listener.
		btnChatSort.setVisibility(Button.GONE);
		
		Button logoutButton = (Button) findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(new ClearDataClickListener2(this));
    }
    
    /**
     * Follows the same pattern as showClearConfirm. A zero count gets only a notice, and a
     * non-zero count routes OK to ClearUpFolderDialogListener with resetDialog.
     */
    final void showResetConfirm(AlertDialog resetDialog, int checkCount) {
		final AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(ResourceHelper.getConfirmTitleId());
		if (checkCount == 0) {
			ad.setMessage(R.string.conf_select_any_functions);
			ad.setPositiveButton(ResourceHelper.getOkButtonId(), null);
		} else {
			ad.setMessage(R.string.conf_reset_upfolder);
			ad.setPositiveButton(ResourceHelper.getOkButtonId(),
					new ClearUpFolderDialogListener(this, resetDialog));
			ad.setNegativeButton(ResourceHelper.getCancelButtonId(), null);
		}
		final AlertDialog dialog = ad.create();
		dialog.show();
	}

    /**
     * Tears down the session in a fixed order. It optionally starts the share-server thread, saves
     * the file record, clears the session, marks the user signed out, cleans files, stops both
     * services, opens LoginView in mode 4, and finally finishes all stacked activities.
     */
    final void clearAllData() {
		if (CarrierSettings.allowsPreview()) {
			new ShareServerStartThread(this).start();
		}
		new StorageManager(this).saveFileRecord(
			null, 1, settings.isSaveAccount(), settings.isSavePass());
		settings.clearSession();
		settings.setSigninStatus(false);
		CommonUtils.cleanOldFiles(0, false, (AppBean)getApplication());
		stopService(new Intent(this, HandleService.class));
		// The restart flag is set before the stop request for OfflineService is sent.
		OfflineService.setRestartOnDestroy(true);
		stopService(new Intent(this, OfflineService.class));
		final Intent intent = new Intent(this, LoginView.class);
		intent.putExtra("MODE", 4);
		// The login screen is started before ActivityStack.finishAll runs.
		startActivity(intent);
		ActivityStack.finishAll();
	}

    /**
     * Each call type has a two-digit key. Its checkbox appears only when callPrefs contains that
     * key, is checked from getFlag, and is locked when call recording is required. Keys 02, 05, 06
     * and 09 also have a radio group, which is visible only while the type is on; a three-digit
     * sub-key picks the button. For example, 02 true with 021 false shows rg050plus with
     * rb050plus1 checked.
     */
    final void showCallMethodDialog() {
    	CallTypePrefs callPrefs = new CallTypePrefs(getApplicationContext());
    	View checkView = LayoutInflater.from(this).inflate(R.layout.setting_callmethod, null);
    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    	ad.setIcon(R.drawable.titleicon);
    	ad.setTitle(R.string.call_method);
    	ad.setView(checkView);
		// The save listener receives this same CallTypePrefs instance.
		ad.setPositiveButton(R.string.btn_com_conf, new SaveSettingsClickListener(this, callPrefs));
    	ad.setNegativeButton(R.string.btn_com_cancel, new CancelDialogListener(this));
    	// The dialog is shown before its widgets are set up. This works because they all belong to
    	// checkView, which was inflated above.
    	ad.create().show();
    	
    	callStandardCheck = (CheckBox)checkView.findViewById(R.id.ckCallStandard);
    	if (callPrefs.contains("01")) {
 			callStandardCheck.setChecked(callPrefs.getFlag("01"));
			callStandardCheck.setEnabled(!settings.isCallRecordingRequired());
 		}
 		else {
 			callStandardCheck.setVisibility(CheckBox.GONE);
 		}

    	callIpphoneCheck = (CheckBox)checkView.findViewById(R.id.ckCallIpphone);
    	// The IP-phone option also requires the IPP setting, so a stored 07 key alone does not
    	// show it.
    	if (callPrefs.contains("07") && settings.isIppEnabled()) {
			callIpphoneCheck.setChecked(callPrefs.getFlag("07"));
			callIpphoneCheck.setEnabled(!settings.isCallRecordingRequired());
		}
		else {
			callIpphoneCheck.setVisibility(CheckBox.GONE);
		}

		call050plusCheck = (CheckBox)checkView.findViewById(R.id.ckCall050plus);
		rg050plus = (RadioGroup)checkView.findViewById(R.id.rg050plus);
		if (callPrefs.contains("02")) {
			boolean enabled = callPrefs.getFlag("02");
			call050plusCheck.setChecked(enabled);
			call050plusCheck.setEnabled(!settings.isCallRecordingRequired());
			rg050plus.setVisibility(enabled ? RadioGroup.VISIBLE : RadioGroup.GONE);
			boolean disablePlus = callPrefs.getFlag("021");
			rg050plus.check(disablePlus ? R.id.rb050plus2 : R.id.rb050plus1);
		} 
		else {
			call050plusCheck.setVisibility(CheckBox.GONE);
			rg050plus.setVisibility(RadioGroup.GONE);
		}
		// The toggle listener is attached even when the checkbox is hidden.
		call050plusCheck.setOnCheckedChangeListener(new Toggle050plusVisibilityListener(this));

		callMobileChoiceCheck = (CheckBox)checkView.findViewById(R.id.ckCallMobileChoice);
		if (callPrefs.contains("03")) {
			callMobileChoiceCheck.setChecked(callPrefs.getFlag("03"));
			callMobileChoiceCheck.setEnabled(!settings.isCallRecordingRequired());
		}
		else {
			callMobileChoiceCheck.setVisibility(CheckBox.GONE);
		}

		callMobileChoice050Check = (CheckBox)checkView.findViewById(R.id.ckCallMobileChoice050);
		if (callPrefs.contains("04")) {
			callMobileChoice050Check.setChecked(callPrefs.getFlag("04"));
			callMobileChoice050Check.setEnabled(!settings.isCallRecordingRequired());
		}
		else {
			callMobileChoice050Check.setVisibility(CheckBox.GONE);
		}

		callSmartalkCheck = (CheckBox)checkView.findViewById(R.id.ckCallSmartalk);
		rgSmartalk = (RadioGroup)checkView.findViewById(R.id.rgSmartalk);
		if (callPrefs.contains("05")) {
			boolean enabled = callPrefs.getFlag("05");
			callSmartalkCheck.setChecked(enabled);
			callSmartalkCheck.setEnabled(!settings.isCallRecordingRequired());
			rgSmartalk.setVisibility(enabled ? RadioGroup.VISIBLE : RadioGroup.GONE);
			boolean allCall = callPrefs.getFlag("051");
			rgSmartalk.check(allCall ? R.id.rbSmartalk2 : R.id.rbSmartalk1);
		} else {
			callSmartalkCheck.setVisibility(CheckBox.GONE);
			rgSmartalk.setVisibility(RadioGroup.GONE);
		}
		callSmartalkCheck.setOnCheckedChangeListener(new ToggleSmartalkVisibilityListener(this));

		callRecorderCheck = (CheckBox)checkView.findViewById(R.id.ckCallRecoder);
		if (callPrefs.contains("08")) {
			callRecorderCheck.setChecked(callPrefs.getFlag("08"));
			callRecorderCheck.setEnabled(!settings.isCallRecordingRequired());
		}
		else {
			callRecorderCheck.setVisibility(CheckBox.GONE);
		}

		callSipCheck = (CheckBox)checkView.findViewById(R.id.ckCallSip);
		rgSip = (RadioGroup)checkView.findViewById(R.id.rgSip);
		if (callPrefs.contains("06")) {
			boolean enabled = callPrefs.getFlag("06");
			callSipCheck.setChecked(enabled);
			callSipCheck.setEnabled(!settings.isCallRecordingRequired());
			rgSip.setVisibility(enabled ? RadioGroup.VISIBLE : RadioGroup.GONE);
			boolean disableSip = callPrefs.getFlag("061");
			rgSip.check(disableSip ? R.id.rbSip2 : R.id.rbSip1);
		} 
		else {
			callSipCheck.setVisibility(CheckBox.GONE);
			rgSip.setVisibility(RadioGroup.GONE);
		}
		callSipCheck.setOnCheckedChangeListener(new ToggleSipVisibilityListener(this));
		
		lalaCallCheck = (CheckBox)checkView.findViewById(R.id.ckLalaCall);
		rgLalaCall = (RadioGroup)checkView.findViewById(R.id.rgLalaCall);
		if (callPrefs.contains("09")) {
			boolean enabled = callPrefs.getFlag("09");
			lalaCallCheck.setChecked(enabled);
			lalaCallCheck.setEnabled(!settings.isCallRecordingRequired());
			rgLalaCall.setVisibility(enabled ? RadioGroup.VISIBLE : RadioGroup.GONE);
			boolean allCall = callPrefs.getFlag("091");
			rgLalaCall.check(allCall ? R.id.rbLalaCall2 : R.id.rbLalaCall1);
		} 
		else {
			lalaCallCheck.setVisibility(CheckBox.GONE);
			rgLalaCall.setVisibility(RadioGroup.GONE);
		}
		lalaCallCheck.setOnCheckedChangeListener(new ToggleLalaCallVisibilityListener(this));
    }
    
    /**
     * A stored name-display value of 0 or 1 checks the first or second button and shows the
     * position group. A value of 2 checks the third button and hides that group. Any other value
     * leaves both groups as inflated. Position values 0 to 2 map to the three position buttons,
     * and other values leave none checked.
     */
    final void showCallNameDispDialog() {
		View checkView = LayoutInflater.from(this).inflate(R.layout.setting_callnamedisp, null);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(R.drawable.titleicon);
		ad.setTitle(R.string.btn_caller_toast_notification);
		ad.setView(checkView);
		ad.setPositiveButton(R.string.btn_com_conf, new SaveDisplayOptionsClickListener(this));
		ad.setNegativeButton(R.string.btn_com_cancel, new CloseDialogListener(this));
		ad.create().show();
    
		rgCallerNameDisp = (RadioGroup)checkView.findViewById(R.id.rgCallerNameDisp);
		rgDispPosition = (RadioGroup)checkView.findViewById(R.id.rgDispPosition);
		
		int disp = settings.getIncomingNameDisp();
		switch (disp) {
		case 0:
			rgCallerNameDisp.check(R.id.rbCallDisp1);
			rgDispPosition.setVisibility(RadioGroup.VISIBLE);
			break;
		case 1:
			rgCallerNameDisp.check(R.id.rbCallDisp2);
			rgDispPosition.setVisibility(RadioGroup.VISIBLE);
			break;
		case 2:
			rgCallerNameDisp.check(R.id.rbCallDisp3);
			rgDispPosition.setVisibility(RadioGroup.GONE);
			break;
		}
		
		int disppos = settings.getDispPosition();
		switch (disppos) {
			case 0:
				rgDispPosition.check(R.id.rbDispPosition1);
				break;
			case 1:
				rgDispPosition.check(R.id.rbDispPosition2);
				break;
			case 2:
				rgDispPosition.check(R.id.rbDispPosition3);
				break;
		}
		
		callDisp3Button = (RadioButton)checkView.findViewById(R.id.rbCallDisp3);
		// Only the third display button gets a listener, since it is the choice that hides the
		// position group.
		callDisp3Button.setOnCheckedChangeListener(new PositionToggleListener(this));
	}
    
    /**
     * The positive button's listener is replaced after show(), because getButton returns the
     * button only once the dialog is shown. Setting a View click listener this way also stops OK
     * from closing the dialog automatically, so ChangePasswordClickListener decides when it
     * closes.
     */
    final void showUpdatePasswordDialog() {
		final View checkView = LayoutInflater.from(this).inflate(R.layout.set_update_password, null);
		final AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setIcon(R.drawable.titleicon);
		ad.setTitle(R.string.btn_update_pass);
		ad.setView(checkView);
		ad.setPositiveButton(R.string.btn_com_conf, new IgnoreDialogListener(this));
		ad.setNegativeButton(R.string.btn_com_cancel, new NeutralDialogListener(this));
		passwordDialog = ad.create();
		passwordDialog.show();

		// Width is applied after show, once the dialog window exists.
		new DialogHelper(this).applyDialogWidth(passwordDialog);
		
		final TextView errMsg = (TextView)checkView.findViewById(R.id.txPasswordErrorMessage);
		errMsg.setVisibility(TextView.GONE);
		oldPassText = (EditText)checkView.findViewById(R.id.etOldPass);
		newPassText = (EditText)checkView.findViewById(R.id.etNewPass);
		configPassText = (EditText)checkView.findViewById(R.id.etConfigPassword);
		guideMessageView = (TextView)checkView.findViewById(R.id.tvGuideMessage);
		// The password-policy guide appears only when supportsApi22 is true; otherwise the text
		// view is hidden.
		if (settings.supportsApi22()) {
			String msg = ResourceHelper.getPasswordPolicyMessage(this, settings.getPasswordPolicy());
			guideMessageView.setText(msg);
		} else {
			guideMessageView.setVisibility(TextView.GONE);
		}

		passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
			new ChangePasswordClickListener(this, checkView));
	}


    /**
     * Keeps each key for which contains is true. Its title drops the first character, since
     * replaceFirst treats "." as a regex matching any character; for example "Xphoto" becomes
     * "photo". Its path comes from getSecondary, and the result is sorted by NameComparator. An
     * empty map gives an empty list.
     */
    private List loadFunctionList() {
        List list = new ArrayList();
        SettingPrefs syncUtil = new SettingPrefs(getApplicationContext());
        Map map = syncUtil.getAll();

        String keys[] = new String[map.size()];
    
        Iterator iter = map.keySet().iterator();
        int keyCount = 0;
        while (iter.hasNext()) {
            String key = (String)iter.next();
            keys[keyCount++] = key;
        }
        for (int i = 0; i < keys.length; i++) {
            if (syncUtil.contains(keys[i])) {
                final FileAction item = new FileAction();
                item.setTitle(keys[i].replaceFirst(".", ""));
                item.setPath(syncUtil.getSecondary(keys[i]));
                list.add(item);
            }
        }
        Collections.sort(list, new NameComparator(this));
        return list;
    }
    
    /**
     * Keeps only folders that are not shared. Each folder's index serves as both the action id and
     * the position in functionNames, so it must be 0 to 3; for example, index 2 gives the audio
     * label. A larger index throws ArrayIndexOutOfBoundsException.
     */
    private List loadUpFolderList() {
        List list = new ArrayList();
        StorageManager storageUtil = new StorageManager(this);
        List dirs = storageUtil.getFolderEntries();

        int size = dirs.size();
        String[] functionNames = new String[] {
                ResourceHelper.getAlbumTopLabel(getApplicationContext()),
                ResourceHelper.getMemoLabel(getApplicationContext(), false),
                ResourceHelper.getAudioTopLabel(getApplicationContext()),
                ResourceHelper.getFavoriteRootLabel(getApplicationContext())
        };
        for (int i = 0; i < size; i++) {
            final ShareFolderPath dirsObj = (ShareFolderPath)dirs.get(i);
            if (!dirsObj.isShared()) {
                final FileAction item = new FileAction();
                item.setActionId(dirsObj.getIndex());
                item.setTitle(functionNames[dirsObj.getIndex()]);
                item.setPath(dirsObj.resolvePath(getApplicationContext()));
                list.add(item);
            }
        }
        return list;
    }    

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK and pops this activity from ActivityStack, and the key is not passed
        // to super.onKeyDown. All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            ActivityStack.pop(getClass().getSimpleName(), this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
