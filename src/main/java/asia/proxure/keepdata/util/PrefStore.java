/*
 * Wraps the app's default SharedPreferences in typed getters and setters for feature switches,
 * server and IP-PBX settings, account and session data, web download limits and the auto signout
 * deadline. Most setters open an editor, write one or more keys and commit synchronously, and each
 * getter supplies its own default when a key is absent, so an unset key and a stored default read
 * the same except where contains() is checked. Some setters also act outside storage: turning on
 * certain feature flags updates folder entries through StorageManager, changing the cache flag
 * clears cached data, and turning on call recording rewrites call type flags. The signout Timer is
 * static, so every instance shares one running timer, while the signout request flag belongs to
 * each instance.
 */
package asia.proxure.keepdata.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;

import asia.proxure.keepdata.db.CallTypePrefs;
import asia.proxure.keepdata.db.ShareFolderPath;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.push.PushRegistrar;
import asia.proxure.shareserver.OperationResult;

public class PrefStore
{

	/**
	 * Stays null when the constructor gets a null Context; the preference accessors dereference it
	 * without a check, so such an instance throws NullPointerException on first use.
	 */
	private SharedPreferences prefs = null;
	/**
	 * Kept for the helpers that need a Context: CallTypePrefs, StorageManager, AppEnvironment and
	 * the telephony lookup in isSimlessDevice.
	 */
	Context context = null;
	 /**
	  * Per instance, unlike the static timer: requestSignout sets it and startSignoutTimer clears
	  * it, while restartSignoutTimer and cancelSignoutTimer leave it as it is.
	  */
	 boolean signoutRequested = false;

    public PrefStore(Context context) {
        if(context != null) {
        	this.context = context;
            prefs=PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * The default is returned only when the key is absent; if the key holds a value of another
     * type, SharedPreferences throws ClassCastException instead.
     */
    private String getString(String key, String defaultvalue) {
        String value = prefs.getString(key, defaultvalue);
        return value;
    }

    /**
     * commit() writes synchronously before returning, so a read that follows, even through another
     * PrefStore on the same default file, sees the new value.
     */
    private void setString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 機能ボタン用の値
    public String getFuncCalendar() {
        // Feature flags hold "1" for on and anything else for off; most default to "0", but
        // FuncBinder and FuncChat default to "1".
        return getString("FuncCalendar","0");
    }

    public void setFuncCalendar(String value) {
        setString("FuncCalendar", value);
    }

    public String getFuncPBookAndGroup() {
        return getString("FuncPBookAndGroup","0");
    }

    public void setFuncPBookAndGroup(String value) {
        setString("FuncPBookAndGroup", value);
    }

    public String getFuncAlbum() {
        return getString("FuncAlbum","0");
    }

    /**
     * The value is stored first and only "1" changes the folder, so storing "0" later never undoes
     * the entry update; Album maps to folder 0, Memo to 1 and Record to 2.
     */
    public void setFuncAlbum(String value) {
        setString("FuncAlbum",value);

        if("1".equals(value)) {
            applyFunction(0,false);
        }
    }

    public String getFuncMemo() {
        return getString("FuncMemo","0");
    }

    public void setFuncMemo(String value) {
        setString("FuncMemo", value);

        if("1".equals(value)) {
            applyFunction(1,false);
        }
    }
    
    public String getFuncBinder() {
        return getString("FuncBinder","1");
    }
    
    public void setFuncBinder(String value) {
        setString("FuncBinder", value);
    }

    public String getFuncRecord() {
        return getString("FuncRecord","0");
    }

    public void setFuncRecord(String value) {
        setString("FuncRecord", value);

        if("1".equals(value)) {
            applyFunction(2,false);
        }
    }

    public String getFuncChat() {
        return getString("FuncChat","1");
    }

    public void setFuncChat(String value) {
        setString("FuncChat", value);
    }

    public String getFuncShare() {
        return getString("FuncShare","0");
    }

    public void setFuncShare(String value) {
        setString("FuncShare", value);

        // Share passes reset true, so applyFunction resets all folders and the folder number 3 is
        // not used in that branch.
        if("1".equals(value)) {
            applyFunction(3,true);
        }
    }

    public String getFuncCallLog() {
        return getString("FuncCallLog","0");
    }

    public void setFuncCallLog(String value) {
        setString("FuncCallLog", value);
    }

    /**
     * False until setCallRecording has stored a value; only setCallRecording writes this key.
     */
    public boolean isCallRecordingRequired() {
        return prefs.getBoolean("REQUIRED_CALL_RECORDING",false);
    }

    /**
     * Only one carrier type writes anything here; for any other carrier the call does nothing,
     * including the call from resetToDefaults.
     */
    public void setCallRecording(String value) {

        if(CarrierSettings.carrier == ServerType.FUSION) {
            CallTypePrefs callPrefs = new CallTypePrefs(this.context);
            SharedPreferences.Editor editor = prefs.edit();

            if("1".equals(value)) {
                editor.putBoolean("REQUIRED_CALL_RECORDING",true);

                // 保存済みの値が未設定の場合は通話種別フラグを設定し直す
                if(!isCallRecordingRequired()) {
                    // Eight codes are set off and one, "08", is set on; the codes go to
                    // CallTypePrefs as given.
                    callPrefs.setFlag("01", false);
                    callPrefs.setFlag("07",false);

                    callPrefs.setFlag("02",false);
                    callPrefs.setFlag("03",false);
                    callPrefs.setFlag("04",false);
                    callPrefs.setFlag("05",false);

                    callPrefs.setFlag("06",false);
                    callPrefs.setFlag("08",true);
                    callPrefs.setFlag("09",false);

                }
            } else {
                editor.putBoolean("REQUIRED_CALL_RECORDING",false);
            }
            editor.commit();
        }
    }

    public String getFuncTrial() {
        return getString("FuncTrial","0");
    }

    public void setFuncTrial(String value) {
        setString("FuncTrial",value);
    }

    /**
     * Tells a never-stored flag apart from a stored "0", which getFuncTrial cannot do because its
     * default is also "0"; clearSession removes the key, making this false again.
     */
    public boolean hasFuncTrial() {
        return prefs.contains("FuncTrial");
    }

    public String getFuncNotification() {
        return getString("FuncNotification","0");
    }

    public void setFuncNotification(String value) {
        setString("FuncNotification",value);
    }

    public boolean isNotificationOn() {
        // Only an exact "1" counts as on.
        return "1".equals(getFuncNotification());
    }

    public String getPushToken() {
        return getString("token",null);
    }

    public void registerPushToken(final Context context, String token) {

        if(CarrierSettings.allowsPreview() && getPushToken() != null) {

            if(!token.equals(getFuncNotification())) {
                PushRegistrar pushRegistrar = new PushRegistrar(context);
                pushRegistrar.start(token);
            }
        }
    }


    public String getPasswordPolicy() {
        return getString("x-pps-password-policy","0,0,0,0,0,0");
    }

    public void setPasswordPolicy(String value) {
        setString("x-pps-password-policy",value);
    }

    /**
     * A substring test on the stored version: the default "1.0" matches neither check, and a value
     * such as "2.2.6" would satisfy both this and supportsApi26.
     */
    public boolean supportsApi22() {
        return getString("APIVersion","1.0").contains("2.2");
    }

    public boolean supportsApi26() {
        return getString("APIVersion","1.0").contains("2.6");
    }

    public boolean isUnsupportedFeature() {
        return false;
    }

    public void setApiVersion(String value) {
        setString("APIVersion",value);
    }

    public int getBinderSortId() {
        // Returns 305 until setBinderSortId stores a value; this key is separate from SortId,
        // whose default is 300.
        return prefs.getInt("BinderSortId",305);
    }

    public void setBinderSortId(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BinderSortId", value);
        editor.commit();
    }

    public int getIncomingNameDisp() {
        // The key spelling "IncommingNameDisp" is shared by getter and setter; changing it in one
        // place alone would lose the stored value.
        return prefs.getInt("IncommingNameDisp",1);
    }

    public void setIncomingNameDisp(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("IncommingNameDisp", value);
        editor.commit();
    }

    public int getDispPosition() {
        return prefs.getInt("DispPosition",1);
    }

    public void setDispPosition(int position) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("DispPosition", position);
        editor.commit();
    }

    public void setVersionCode(String value){
        SharedPreferences.Editor editor = prefs.edit();
        // The key includes a trailing colon, and getVersionCode reads the same literal, so both
        // must change together.
        editor.putString("VERSIONCODE:",value);
        editor.commit();
    }

    public String getVersionCode(){
        String code = "";
        try{
            // Returns the empty default when no version code has been saved yet.
            code = prefs.getString("VERSIONCODE:","");
        }catch (Exception e) {

        }
        return code;
    }

    // 機能ボタン用の値ここまで

    // IP-PBX 用の値
    public boolean isIppEnabled() {
        // These IP-PBX values are written by saveIppConfig or saveAccountInfo; every string getter
        // here returns "" while its key is unset.
        return prefs.getBoolean("IppEnabled",false);
    }

    public String getIppAccount() {
        return prefs.getString("IppAccount","");
    }

    public String getIppServerIpWan() {
        return prefs.getString("IppServerIpWAN","");
    }

    public String getIppServerIpLan() {
        return prefs.getString("IppServerIpLAN","");
    }

    public String getIppServerIpNetMask() {
        return prefs.getString("IppServerIpNetMask","");
    }

    public String getIppUserId() {
        return prefs.getString("IppUserID","");
    }

    public String getIppUserPass() {
        return prefs.getString("IppUserPass","");
    }

    public String getIppTransport() {
        return prefs.getString("IppTransport","");
    }

    public String getIppAudioCodecsWan() {
        return prefs.getString("IppAudioCodecsWAN","");
    }

    public String getIppAudioCodecsLan() {
        return prefs.getString("IppAudioCodecsLAN","");
    }

    public String getIppSrtp() {
        return prefs.getString("IppSrtp","");
    }

    public String getIppRegint() {
        return prefs.getString("IppRegint","");
    }

    public String getIppNumber() {
        return prefs.getString("IppNumber","");
    }

    public String getIppVoiceMailNumber() {
        return prefs.getString("IppVoiceMailNumber","");
    }

    public String getIppKeepalive() {
        return prefs.getString("IppKeepalive", "");
    }

    /**
     * Only an exact "1" gives true; null, "0" or "true" all give false. It does not touch prefs.
     */
    public boolean parseFlag(String value) {
        if("1".equals(value)){
            return true;
        }
        return false;
    }

    /**
     * Copies the subscriber fields into the Ipp keys in one commit; the pairing of SubscriberInfo
     * getters to keys exists only in these lines. IppServerIpNetMask is not written here, so it
     * keeps whatever saveAccountInfo stored.
     */
    public void saveIppConfig(SubscriberInfo info) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IppEnabled", info.isEnabled());
        editor.putString("IppAccount", info.getTag());
        editor.putString("IppServerIpWAN", info.getStatus());
        editor.putString("IppServerIpLAN",info.getVersion());
        editor.putString("IppUserID",info.getComment());
        editor.putString("IppUserPass",info.getRegion());
        editor.putString("IppTransport",info.getZone());
        editor.putString("IppAudioCodecsWAN",info.getKey());
        editor.putString("IppAudioCodecsLAN",info.getToken());
        editor.putString("IppSrtp",info.getLabel());
        editor.putString("IppRegint",info.getCode());
        editor.putString("IppNumber", info.getMemo());
        editor.putString("IppVoiceMailNumber", info.getNote());
        editor.putString("IppKeepalive",info.getExtra());
        editor.commit();
    }

    /**
     * Ports are stored as ints and read back with a default of 443, or 0 for the proxy;
     * isSettingsChanged compares the same SubscriberInfo getters against these keys, so the two
     * pairings must stay in step.
     */
    public void saveServerConfig(SubscriberInfo info) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LoginServerIp",info.getEmail());
        editor.putInt("LoginServerPort", info.getCount());
        editor.putString("StorageServerIp",info.getUrl());
        editor.putInt("StorageServerPort",info.getLevel());
        editor.putBoolean("UseProxy",info.isFlag());
        editor.putString("ProxyServerIp",info.getSort());
        editor.putInt("ProxyServerPort",info.getLimit());
        editor.putString("ProxyServerID",info.getOwner());
        editor.putString("ProxyServerPass",info.getHost());
        editor.commit();
    }


    public void setDeviceId(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DeviceId",value);
        editor.commit();
    }

    public String getLoginServerIp() {
        // Returns the built-in default host until saveServerConfig stores one.
        return prefs.getString("LoginServerIp","login.server.example");
    }

    public int getLoginServerPort() {
        return prefs.getInt("LoginServerPort", 443);
    }

    public String getStorageServerIp() {
        return prefs.getString("StorageServerIp","storage.server.example");
    }

    public boolean isUseProxy() {
        return prefs.getBoolean("UseProxy", false);
    }
    public int getStorageServerPort() {
        return prefs.getInt("StorageServerPort",443);
    }

    public String getProxyServerIp() {
        return prefs.getString("ProxyServerIp","");
    }
    public int getProxyServerPort() {
        return prefs.getInt("ProxyServerPort",0);
    }
    public String getProxyServerId() {
        return prefs.getString("ProxyServerID", "");
    }
    public String getProxyServerPass() {
        return prefs.getString("ProxyServerPass", "");
    }

    public String getDeviceId() {
        return prefs.getString("DeviceId","");
    }

    /**
     * Any nonzero value is normalised to 4 and zero stays 0, so setLoginMode(1) stores 4; since
     * getLoginMode also returns 4 when nothing is stored, only isLoginModeUnset tells unset apart
     * from 4.
     */
    public void setLoginMode(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        if(value != 0) {
            editor.putInt("LOGIN_MODE",4);
        } else {
            editor.putInt("LOGIN_MODE",0);
        }
        editor.commit();
    }

    public void setAutoSignoutTime(long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("AUTO_SIGNOUT_TIME",value);
        editor.commit();
    }

    // SIMカードの無い端末か
    public boolean isSimlessDevice() {
        // A missing telephony service counts as SIM-less; other SIM states, such as unknown or
        // locked, count as having a SIM.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null || telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
    }

    public boolean isDeviceStorageLow() {
        return prefs.getBoolean("DEVICE_STORAGE_LOW",false);
    }

    public void setDeviceStorageLow(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DEVICE_STORAGE_LOW",value);
        editor.commit();
    }

    public int getImageQuality() {
        return prefs.getInt("ImageQuality",95);
    }

    public void setImageQuality(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ImageQuality",value);
        editor.commit();
    }

    // 契約状況
    public String getUserName() {
        return prefs.getString("UserName", "");
    }

    public long getUsedSpaceSize() {
        // Sizes are kept as strings, so Long.parseLong throws NumberFormatException on non-numeric
        // text; getSpaceText catches that, but direct callers of this method and getSpaceSize do
        // not.
        return Long.parseLong(prefs.getString("UsedSpaceSize", "0"));
    }

    public long getSpaceSize() {
        return Long.parseLong(prefs.getString("SpaceSize", "0"));
    }

    public String getSpaceText() {
        String value = "";

        try {
            // With "1048576" used and "2097152" total, the two formatted sizes are joined by " /
            // "; any parse or format failure leaves "" as the result.
            value = String.format("%s / %s",
                                  CommonUtils.formatFileSize(new BigDecimal(getUsedSpaceSize())),
                                  CommonUtils.formatFileSize(new BigDecimal(getSpaceSize())));
        } catch (Exception e) {
        }

        return value;
    }

    // "使用量/容量" の形式
    public void saveSpaceUsage(String value) {
        // "1024/2048" stores both parts; "1024" or "1/2/3" give a length other than two and leave
        // both keys unchanged. Parts are stored verbatim, so text with spaces later makes the
        // parse in the getters throw; a null value throws here.
        String[] elements = value.split("/");

        if(elements.length == 2) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UsedSpaceSize", elements[0]);
            editor.putString("SpaceSize", elements[1]);
            editor.commit();
        }
    }

    // 契約状況ここまで

    public boolean isGpsConfirmed() {
        // Only for one carrier type does the stored flag count, defaulting to true; for any other
        // carrier this returns false whatever setConfirmGps stored.
        if(CarrierSettings.carrier == ServerType.ELECOM) {
            return prefs.getBoolean("CONFIRM_GPS",true);
        }
        return false;
    }

    public void setConfirmGps(boolean confirm) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("CONFIRM_GPS",confirm);
        editor.commit();
    }

    public boolean isLoginModeUnset() {
        return !prefs.contains("LOGIN_MODE");
    }

    public boolean isSettingsChanged(SubscriberInfo si) {

        // The stored ids default to "", so the equals calls never throw, but a null name or kana
        // from si counts as a change.
        if(!getCorpId().equals(si.getName()) ||
            !getUserId().equals(si.getKana())) {
            return true;
        }

        // Server fields are compared only in scroll mode 1; in other modes a server change alone
        // does not count as a settings change.
        if(CarrierSettings.getScrollMode() == 1) {
            if(!getLoginServerIp().equals(si.getEmail()) ||
                getLoginServerPort() != si.getCount() ||
                !getStorageServerIp().equals(si.getUrl()) ||
                getStorageServerPort() != si.getLevel()) {
                return true;
            }
        }

        return false;
    }

    public String getInformationDate() {
        return prefs.getString("InformationDate","");
    }

    public String getInformation() {
        return prefs.getString("Information","");
    }

    public void saveInformation(OperationResult opr) {
        // A nonzero error code leaves all three information keys untouched; saveAccountInfo writes
        // the same three keys.
        if(opr.getErrorCode() == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("InformationSeq",opr.getPhoneNumber());
            editor.putString("InformationDate",opr.getAddress());
            editor.putString("Information",opr.getPostalCode());
            editor.commit();
        }

    }

    public boolean isNewInformation(String sequence) {

        // "-1", "0" and "" mean there is no notice, so they are never new.
        if("-1".equals(sequence) || "0".equals(sequence) || "".equals(sequence)) {
            return false;
        }

        // New means different from the stored sequence, default "0": with "5" stored, "6" gives
        // true and "5" gives false. sequence must not be null, since this call would then throw.
        if(!sequence.equals(prefs.getString("InformationSeq","0"))) {
            return true;
        }

        return false;
    }

    public void saveCredentials(String corpId, String userId, String password) {
        // Written as passed, in one commit; getCorpId and getUserId read the first two keys back,
        // and isSettingsChanged compares them.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CorpId",corpId);
        editor.putString("UserId",userId);
        editor.putString("Password", password);
        editor.commit();
    }

    public boolean isSaveAccount() {
        return prefs.getBoolean("SAVE_ACCOUNT", false);
    }

    public void setSaveAccount(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SAVE_ACCOUNT", value);
        editor.commit();
    }

    public void setEncryptKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ENCRYPT_KEY",key);
        editor.commit();
    }

    /**
     * Stores the display's pixel size and scaledDensity in one commit, then passes the same
     * density to CarrierSettings.setFontScale; until this runs, width and height read 0 and
     * density reads 1.0.
     */
    public void saveTerminalMetrics(WindowManager windowManager) {

        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

      SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("TerminalWidth",display.getWidth());
        editor.putInt("TerminalHeight",display.getHeight());
        editor.putFloat("TerminalDensity",metrics.scaledDensity);
        editor.commit();

        CarrierSettings.setFontScale(metrics.scaledDensity);
    }

    public int getTerminalWidth() {
        return prefs.getInt("TerminalWidth",0);
    }

    public int getTerminalHeight() {
        return prefs.getInt("TerminalHeight",0);
    }

    public float getTerminalDensity() {
        float density = prefs.getFloat("TerminalDensity",1.0f);

        return density;
    }

    public boolean isDownloadLogEnabled(){
        return prefs.getBoolean("GET_DOWNLOAD_LOG",false);
    }
    public void setDownloadLog(boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GET_DOWNLOAD_LOG",value);
        editor.commit();
    }

    public boolean isAutoLock() {
        return prefs.getBoolean("AUTO_LOCK", false);
    }

    public boolean isUseCache() {
        return prefs.getBoolean("USE_CACHE", false);
    }

    public boolean isTestVersion(){
        return prefs.getBoolean("IS_TEST_VER",false);
    }

    public boolean isAutoDeviceId() {
        return prefs.getBoolean("AUTO_DEVICE_ID", false);
    }

    public boolean isAutoSignout() {
        return prefs.getBoolean("AUTO_SIGNOUT", false);
    }

    public long getAutoSignoutTime() {
        return prefs.getLong("AUTO_SIGNOUT_TIME",0);
    }

    public String getAutoSignoutTimerValue() {
        return prefs.getString("AUTO_SIGNOUT_TIMER_VALUE", "0");
    }

    /**
     * Static, so one Timer is shared by every PrefStore instance and a cancel through any instance
     * stops a timer started through another.
     */
    private static Timer signoutTimer = null;

    public void cancelSignoutTimer() {
        AppLog.logInfo("SignoutTimer(cancel) signouttimer:", String.valueOf(signoutTimer));
        // Nulling the field after cancel lets repeated calls pass through harmlessly and marks
        // that no timer is running.
        if(signoutTimer != null) {
            signoutTimer.cancel();
            signoutTimer = null;
        }
    }

    public void requestSignout() {
        // The flag is set before the cancel, so it is already true by the time the timer stops.
        signoutRequested = true;
        cancelSignoutTimer();
    }

    public void startSignoutTimer() {
        // Cancelling first means at most one timer is held in the field; the request flag is
        // cleared for the new session.
        cancelSignoutTimer();
        signoutRequested = false;
        if(isAutoSignout()) {
            try {
                // タイマー値は秒単位
                long signoutAtTime = System.currentTimeMillis() + (Long.parseLong(getAutoSignoutTimerValue()) * 1000);
                // The timer value "300" gives a deadline of now plus 300000 ms, stored in
                // AUTO_SIGNOUT_TIME. A non-numeric value throws before this point and is caught
                // below, leaving no timer running and the old deadline stored.
                setAutoSignoutTime(signoutAtTime);
                AppLog.logInfo("signoutAtTime:",String.valueOf(signoutAtTime));
                signoutTimer = new Timer();
                // The task first runs immediately and then every 1000 ms.
                signoutTimer.schedule(new SignoutTask(this), 0 , 1000);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The value is stored before anything else, even if it cannot be parsed or auto signout is
     * off, so a later startSignoutTimer uses it; unlike startSignoutTimer this leaves
     * signoutRequested unchanged and schedules RestartSignoutTask.
     */
    public void restartSignoutTimer(String value) {
        setAutoSignoutTimerValue(value);
        cancelSignoutTimer();
        if(isAutoSignout()) {
            try {
                long signoutAtTime = System.currentTimeMillis() + (Long.parseLong(value) * 1000);
                setAutoSignoutTime(signoutAtTime);
                AppLog.logInfo("signoutAtTime:",String.valueOf(signoutAtTime));
                signoutTimer = new Timer();
                signoutTimer.schedule(new RestartSignoutTask(this), 0 , 1000);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public boolean isSignedIn(){
        return prefs.getBoolean("SIGNIN_STATUS",false);
    }

    public void setSigninStatus(boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SIGNIN_STATUS", value);
        editor.commit();
    }

    public String getCorpId(){
        return prefs.getString("CorpId","");
    }

    public boolean isSavePass(){
        return prefs.getBoolean("SAVE_PASS",false);
    }

    public void setSavePass(String value){
        SharedPreferences.Editor editor = prefs.edit();
        // "1" turns saving on; any other value, including null, turns it off.
        if("1".equals(value)){
            editor.putBoolean("SAVE_PASS", true);
        } else {
            editor.putBoolean("SAVE_PASS", false);

        }
        editor.commit();
    }

    public String getUserId(){
        return prefs.getString("UserId","");
    }

    public boolean isWebDownload(){
        return prefs.getBoolean("WEB_DOWNLOAD",false);
    }

    public void setWebDownload(String value){
        SharedPreferences.Editor editor = prefs.edit();
        // Inverted: "0" enables web download and any other value, including "1", disables it; the
        // getter defaults to false.
        if("0".equals(value)){
            editor.putBoolean("WEB_DOWNLOAD", true);
        } else {
            editor.putBoolean("WEB_DOWNLOAD", false);

        }
        editor.commit();
    }

    public String getEncryptKey(){
        return prefs.getString("ENCRYPT_KEY","YOUR_ENCRYPT_KEY");
    }

    // 値は MB 単位で受け取り、バイトで保存する
    public void setWebDownloadMaxSize(String value){
        SharedPreferences.Editor editor = prefs.edit();
        // The fallback is 512 MiB, 536870912 bytes, which fits in int; "100" becomes 104857600
        // bytes, computed in long, and unparsable text keeps the fallback, matching the getter
        // default.
        long maxSize2 = 512*1024*1024;
        try {
            maxSize2 = Long.parseLong(value);
            maxSize2 = maxSize2 * 1024 * 1024;
        }catch(Exception e2){
        }
        editor.putLong("WEB_DOWNLOAD_MAX_SIZE", maxSize2);
        editor.commit();
    }

    public long getWebDownloadMaxSize(){
        return prefs.getLong("WEB_DOWNLOAD_MAX_SIZE",512*1024*1024);
    }

    public void setWebDownloadMaxDay(String value){
        SharedPreferences.Editor editor = prefs.edit();
        // The fallback of 90 matches the getter default, so unparsable input acts as if nothing
        // had been set; the next three setters follow the same rule with 100, 1 and 1.
        int day = 90;

        try {
           day = Integer.parseInt(value);

        }catch(Exception e){

        }

        editor.putInt("WEB_DOWNLOAD_MAX_DAY", day);
        editor.commit();
    }

    public int getWebDownloadMaxDay(){
        return prefs.getInt("WEB_DOWNLOAD_MAX_DAY",90);
    }

    public void setWebDownloadMaxCount(String value){
        SharedPreferences.Editor editor = prefs.edit();
        int cnt = 100;

        try {
            cnt = Integer.parseInt(value);

        }catch(Exception e){

        }

        editor.putInt("WEB_DOWNLOAD_MAX_COUNT", cnt);
        editor.commit();
    }

    public int getWebDownloadMaxCount(){
        return prefs.getInt("WEB_DOWNLOAD_MAX_COUNT",100);
    }

    public void setWebDownloadInitDay(String value){
        SharedPreferences.Editor editor = prefs.edit();
        int day = 1;

        try {
            day = Integer.parseInt(value);

        }catch(Exception e){

        }

        editor.putInt("WEB_DOWNLOAD_INIT_DAY", day);
        editor.commit();
    }

    public int getWebDownloadInitDay(){
        return prefs.getInt("WEB_DOWNLOAD_INIT_DAY",1);
    }

    public void setWebDownloadInitCount(String value){
        SharedPreferences.Editor editor = prefs.edit();
        int cnt = 1;

        try {
            cnt = Integer.parseInt(value);

        }catch(Exception e){

        }

        editor.putInt("WEB_DOWNLOAD_INIT_COUNT", cnt);
        editor.commit();
    }

    public int getWebDownloadInitCount(){
        return prefs.getInt("WEB_DOWNLOAD_INIT_COUNT",1);
    }

    public boolean isChangePass(){
        // Returns true while nothing has been stored.
        return prefs.getBoolean("CHANGE_PASS",true);
    }

    public void setChangePass(String value){
        SharedPreferences.Editor editor = prefs.edit();
        if("1".equals(value)){
            editor.putBoolean("CHANGE_PASS", true);
        } else {
            editor.putBoolean("CHANGE_PASS", false);

        }
        editor.commit();
    }

    public void setSendMail(String value){
        SharedPreferences.Editor editor = prefs.edit();
        if("1".equals(value)){
            editor.putBoolean("SEND_MAIL", true);
        } else {
            editor.putBoolean("SEND_MAIL", false);

        }
        editor.commit();
    }

    public boolean isSendMail(){
        return prefs.getBoolean("SEND_MAIL",false);
    }

    public boolean isPdfViewer(){
        return prefs.getBoolean("IS_PDF_VIEWER",true);
    }

    public void setPdfViewer(String value){
        SharedPreferences.Editor editor = prefs.edit();
        if("1".equals(value)){
            editor.putBoolean("IS_PDF_VIEWER", true);
        } else {
            editor.putBoolean("IS_PDF_VIEWER", false);

        }
        editor.commit();
    }
    public void setPdfPageCount(String value){
        // The count is written only while isPdfViewer is true, default true; with the viewer flag
        // off the call is ignored and the old count stays, so setPdfViewer must run first when
        // both values arrive together. Unparsable input stores 0, the getter default.
        if(isPdfViewer()){
            SharedPreferences.Editor editor = prefs.edit();
            int cnt=0;

            try {
                cnt = Integer.parseInt(value);

            }catch (Exception e){

            }

            editor.putInt("PDF_PAGE_COUNT", cnt);
            editor.commit();
        }
    }
    public int getPdfPageCount(){
        return prefs.getInt("PDF_PAGE_COUNT",0);
    }


    public boolean isOfflineLog(){
        return prefs.getBoolean("IS_OFFLINE_LOG", true);
    }
    public void setOfflineLog(String value){
        SharedPreferences.Editor editor = prefs.edit();
        // Inverted: "0" turns offline logging on; clearSession removes the key, which makes the
        // getter return true again.
        if("0".equals(value)){
            editor.putBoolean("IS_OFFLINE_LOG", true);
        } else {
            editor.putBoolean("IS_OFFLINE_LOG", false);

        }
        editor.commit();
    }

    public String getChatLastAccessTime(){
        return prefs.getString("CHAT_LAST_ACCESS_TIME", "");
    }
    public void setChatLastAccessTime(String dtime){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CHAT_LAST_ACCESS_TIME", dtime);
        editor.commit();
    }

    public String getSessionKey(){
        // Stored values "P", "V", "K" and "U" give "P:V:K:U"; saveAccountInfo writes all four
        // keys.
        return String.format("%s:%s:%s:%s",
                prefs.getString("PalID",""),
                prefs.getString("VarID",""),
                prefs.getString("KigyoID",""),
                prefs.getString("UserKey",""));
    }

    /**
     * Writes the session ids, account name, quota, information triple and the full Ipp block,
     * including IppServerIpNetMask, in one commit.
     */
    public void saveAccountInfo(OperationResult ar){

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PalID", ar.getCompanyCode());
        editor.putString("VarID", ar.getFullName());
        editor.putString("KigyoID", ar.getDepartment());
        editor.putString("UserKey", ar.getUserName());

        editor.putString("UserName", ar.getAccountId());
        editor.putString("UsedSpaceSize", ar.getUsedQuota());
        editor.putString("SpaceSize", ar.getQuota());
        editor.putString("InformationSeq", ar.getPhoneNumber());
        editor.putString("InformationDate", ar.getAddress());
        editor.putString("Information", ar.getPostalCode());

        // getDeviceId reads committed prefs, so a stored id is never replaced here; a new one is
        // made only when none exists and AUTO_DEVICE_ID is on.
        if("".equals(getDeviceId())) {
            if(isAutoDeviceId()) {
                editor.putString("DeviceId", CommonUtils.buildUniqueName("dc01"));
            }
        }

        editor.putBoolean("IppEnabled", ar.isAdmin());
        editor.putString("IppAccount", ar.getMailAddress());
        editor.putString("IppServerIpWAN", ar.getStartDate());
        editor.putString("IppServerIpLAN",ar.getEndDate());
        editor.putString("IppServerIpNetMask",ar.getLastLogin());

        editor.putString("IppUserID", ar.getCreatedAt());
        editor.putString("IppUserPass", ar.getLanguage());
        editor.putString("IppTransport", ar.getTimeZone());
        editor.putString("IppAudioCodecsWAN", ar.getPlan());
        editor.putString("IppAudioCodecsLAN", ar.getSegment());
        editor.putString("IppSrtp", ar.getLocale());
        editor.putString("IppRegint", ar.getRegion());
        editor.putString("IppNumber", ar.getStorage());
        editor.putString("IppVoiceMailNumber", ar.getNotice());
        editor.putString("IppKeepalive", ar.getExtraInfo());

        editor.commit();

    }

    public String getKigyoId(){
        return prefs.getString("KigyoID","");
    }

    public String getUserKey(){
        return prefs.getString("UserKey","");
    }

    public boolean isLinkOtherApp(){
        return prefs.getBoolean("TO_LINK_OTHERAPP",true);
    }

    public void setLinkOtherApp(String value){
        SharedPreferences.Editor editor = prefs.edit();
        // Inverted: "1" stores false and any other value stores true; the two setters below use
        // the same rule. Defaults are true here, false for the next flag and true for the one
        // after.
        if("1".equals(value)){
            editor.putBoolean("TO_LINK_OTHERAPP", false);
        } else {
            editor.putBoolean("TO_LINK_OTHERAPP", true);

        }
        editor.commit();
    }

    public boolean isLinkKingsoft(){
        return prefs.getBoolean("TO_LINK_KINGSOFT",false);
    }

    public void setLinkKingsoft(String value){
        SharedPreferences.Editor editor = prefs.edit();
        if("1".equals(value)){
            editor.putBoolean("TO_LINK_KINGSOFT", false);
        } else {
            editor.putBoolean("TO_LINK_KINGSOFT", true);

        }
        editor.commit();
    }

    public boolean isFromOtherAppLink(){
        return prefs.getBoolean("FROM_OTHERAPP_LINK",true);
    }

    public void setFromOtherAppLink(String value){
        SharedPreferences.Editor editor = prefs.edit();
        if("1".equals(value)){
            editor.putBoolean("FROM_OTHERAPP_LINK", false);
        } else {
            editor.putBoolean("FROM_OTHERAPP_LINK", true);

        }
        editor.commit();
    }

    public int getLoginMode(){
        // The default of 4 equals what setLoginMode stores for any nonzero value.
        return prefs.getInt("LOGIN_MODE",4);
    }

    public void setSortId(int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SortId", value);
        editor.commit();
    }

    public int getSortId(){
        return prefs.getInt("SortId",300);
    }

    // 保存済みのパスが無ければ DCIM、それも無ければストレージ直下
    public String getImportPath() {
        // With no saved key, lastPath equals the DCIM path; if the saved path is gone but DCIM
        // exists, DCIM is returned, and if neither exists the storage root is returned.
        String path = CommonUtils.getExternalStoragePath() + "DCIM";
        String lastPath = prefs.getString("LastImportPath",path);
        if(!new File(lastPath).exists()){
            if(!new File(path).exists()){
                path = CommonUtils.getExternalStoragePath();
            }
        } else {
            path = lastPath;
        }
        return path;
    }

    public void setImportPath(String path) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LastImportPath", path);
        editor.commit();
    }

    public int getCubeTop(){
        return prefs.getInt("GET_CUBE_TOP",0);
    }

    public void setCubeTop(int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("GET_CUBE_TOP",value);
        editor.commit();
    }

    public void setAutoLock(boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AUTO_LOCK",value);
        editor.commit();
    }

    public boolean hasTestVersionFlag(){
        return prefs.contains("IS_TEST_VER");
    }

    /**
     * Stores CarrierSettings.legacyMode; hasTestVersionFlag lets callers write it only once.
     */
    public void  saveTestVersion(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IS_TEST_VER",CarrierSettings.legacyMode);
        editor.commit();
    }
    public void setUseCache(String value){

        // Acts only when value differs from the current state written as "1" or "0": with the
        // cache on, "0" stores false and clears cached data, while "1" does nothing. Text other
        // than "1" or "0" differs from both, so it stores false and clears. value must not be
        // null.
        if(!value.equals(isUseCache() ? "1" : "0")) {
            SharedPreferences.Editor editor = prefs.edit();
            if ("1".equals(value)) {
                editor.putBoolean("USE_CACHE", true);
            } else {
                editor.putBoolean("USE_CACHE", false);

            }
            editor.commit();
            AppEnvironment ae = new AppEnvironment(this.context);
            ae.clearCachedData();
        }
    }

    public void setAutoDeviceId(String value){
        SharedPreferences.Editor editor = prefs.edit();
        // "1" turns it on; saveAccountInfo reads this flag when deciding whether to create a
        // device id.
        if("1".equals(value)){
            editor.putBoolean("AUTO_DEVICE_ID", true);
        } else {
            editor.putBoolean("AUTO_DEVICE_ID", false);

        }
        editor.commit();

    }

    public void setAutoSignout(String value){
        SharedPreferences.Editor editor = prefs.edit();
        // Only the flag is stored; the timer is neither started nor stopped here.
        if("1".equals(value)){
            editor.putBoolean("AUTO_SIGNOUT", true);
        } else {
            editor.putBoolean("AUTO_SIGNOUT", false);

        }
        editor.commit();
    }

    public void setAutoSignoutTimerValue(String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AUTO_SIGNOUT_TIMER_VALUE",value);
        editor.commit();
    }

    public void resetToDefaults() {
        // Each setter commits on its own, so the reset is not atomic; setCallRecording("0")
        // changes nothing for carriers other than the one it handles.
        setConfirmGps(true);
        setImportPath(CommonUtils.getExternalStoragePath()+"DCIM");
        setSortId(300);
        setImageQuality(95);
        setCallRecording("0");

        CallTypePrefs callPrefs = new CallTypePrefs(this.context);
        // Flags are removed before initDefaults runs, in that order.
        callPrefs.removeFlag(null);
        callPrefs.initDefaults();
    }

    public void clearSession() {
        // The editor is taken first, but the three signout calls commit through their own editors
        // before these removals commit. Afterwards FuncChat and FuncBinder read "1", APIVersion
        // reads "1.0" so both API checks are false, hasFuncTrial is false and offline logging
        // reads true.
        SharedPreferences.Editor editor = prefs.edit();
        cancelSignoutTimer();
        setAutoSignout("0");
        setAutoSignoutTime(0L);
        editor.remove("IS_OFFLINE_LOG");
        editor.remove("FuncTrial");
        editor.remove("APIVersion");
        editor.remove("FuncChat");
        editor.remove("FuncBinder");
        editor.commit();
    }

    /**
     * folderno comes from the feature setters as 0 to 3. With reset true all folders are reset and
     * folderno is unused; otherwise one entry at that index is updated with mode 1 and an empty
     * path.
     */
    private void applyFunction(int folderno,boolean reset){
        StorageManager sm = new StorageManager(this.context);
        if(reset){
            sm.resetFolders();
        } else {
            ShareFolderPath param = new ShareFolderPath();
            param.setIndex(folderno);
            param.setMode(1);
            param.setPath("");
            sm.updateFolderEntry(param);
        }
    }

}
