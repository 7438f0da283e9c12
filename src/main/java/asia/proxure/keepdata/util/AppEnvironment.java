/*
 * Gathers app-wide helpers that need an Android Context: reading the installed version, checking
 * whether a service of a fixed package is running, stripping the base folder from a path, building
 * a device description string, clearing cached data, and validating user-entered names.
 * validateName takes the part before the last dot, after removing a favorite suffix when there is
 * one. It then runs the empty, forbidden-character, trailing dot or space, and reserved-name
 * checks in that order, writing the first failure's message into the given TextView.
 */
package asia.proxure.keepdata.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.EditAction;
import asia.proxure.keepdata.db.StorageManager;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * アプリ環境維持クラス
 *
 * <p>[AppNow!] の環境参照可能なもの、アプリ内に保持するようなメソッド.</p>
 */
public class AppEnvironment {

	/**
	 * Supplied by the constructor and used for package info, system services, preferences and
	 * resources; a null value makes those calls throw.
	 */
	private Context		context = null;

    /**
     * コンストラクタ
     */
	public AppEnvironment(Context context) {
		this.context = context;
	}
	
    /**
     * 不正な文字を含んでいないか確認
     *
     * @param fileName
     * @return true = 不正な文字を含む。
     */
    private boolean containsInvalidChar(String fileName) {
    	boolean result = false;
    	// A name fails as soon as it contains any one of these, e.g. "a:b" matches ":" and the
    	// loop stops at that first hit.
    	String[] invalidCharList = {"\\", "/", "\"", ":", "*", "?", "<", ">", "|"};
    	for (int i = 0; i < invalidCharList.length; i ++) {
    		if(fileName.contains(invalidCharList[i])) {
    			result = true;
    			break;
    		}
    	}
        return result;
    }

    /**
     * ファイル名がWindowsの予約語に一致するか判定する（大文字小文字は問わない）
     *
     * @param fileName
     * @return true = 一致する
     */
    private boolean isReservedName(String fileName) {
    	boolean result = false;
    	// Uppercased with the default locale so "con", "Con" and "CON" are treated alike.
    	String fileNameUpperCase = fileName.toUpperCase(Locale.getDefault());

    	// A name is reserved when it equals a listed word or starts with that word plus a dot, so
    	// "nul.txt" and "COM1.tar.gz" match while "nullable" and "COM1x" do not.
    	if(fileNameUpperCase.equals("AUX")		||
    	   fileNameUpperCase.startsWith("AUX.")	||
    	   fileNameUpperCase.equals("CLOCK$")	||
    	   fileNameUpperCase.startsWith("CLOCK$.")	||
    	   fileNameUpperCase.equals("COM1")		||
    	   fileNameUpperCase.startsWith("COM1.")	||
    	   fileNameUpperCase.equals("COM2")	||
    	   fileNameUpperCase.startsWith("COM2.")	||
    	   fileNameUpperCase.equals("COM3")	||
    	   fileNameUpperCase.startsWith("COM3.")	||
    	   fileNameUpperCase.equals("COM4")	||
    	   fileNameUpperCase.startsWith("COM4.")	||
    	   fileNameUpperCase.equals("COM5")	||
    	   fileNameUpperCase.startsWith("COM5.")	||
    	   fileNameUpperCase.equals("COM6")	||
    	   fileNameUpperCase.startsWith("COM6.")	||
    	   fileNameUpperCase.equals("COM7")	||
    	   fileNameUpperCase.startsWith("COM7.")	||
    	   fileNameUpperCase.equals("COM8")	||
    	   fileNameUpperCase.startsWith("COM8.")	||
    	   fileNameUpperCase.equals("COM9")	||
    	   fileNameUpperCase.startsWith("COM9.")	||
    	   fileNameUpperCase.equals("COM10")	||
    	   fileNameUpperCase.startsWith("COM10.")	||
    	   fileNameUpperCase.equals("CON")	||
    	   fileNameUpperCase.startsWith("CON.")	||
    	   fileNameUpperCase.equals("CONFIG$")	||
    	   fileNameUpperCase.startsWith("CONFIG$.")	||
    	   fileNameUpperCase.equals("LPT1")	||
    	   fileNameUpperCase.startsWith("LPT1.")	||
    	   fileNameUpperCase.equals("LPT2")	||
    	   fileNameUpperCase.startsWith("LPT2.")	||
    	   fileNameUpperCase.equals("LPT3")	||
    	   fileNameUpperCase.startsWith("LPT3.")	||
    	   fileNameUpperCase.equals("LPT4")	||
    	   fileNameUpperCase.startsWith("LPT4.")	||
    	   fileNameUpperCase.equals("LPT5")	||
    	   fileNameUpperCase.startsWith("LPT5.")	||
    	   fileNameUpperCase.equals("LPT6")	||
    	   fileNameUpperCase.startsWith("LPT6.")	||
    	   fileNameUpperCase.equals("LPT7")	||
    	   fileNameUpperCase.startsWith("LPT7.")	||
    	   fileNameUpperCase.equals("LPT8")	||
    	   fileNameUpperCase.startsWith("LPT8.")	||
    	   fileNameUpperCase.equals("LPT9")	||
    	   fileNameUpperCase.startsWith("LPT9.")	||
    	   fileNameUpperCase.equals("LPT10")	||
    	   fileNameUpperCase.startsWith("LPT10.")	||
    	   fileNameUpperCase.equals("NUL")	||
    	   fileNameUpperCase.startsWith("NUL.")	||
    	   fileNameUpperCase.equals("PRN")	||
    	   fileNameUpperCase.startsWith("PRN.")) {
    		result = true;
    	}
        return result;
    }

	/**
     * アプリケーションのバージョン文字列を取得します。
     *
     * @return アプリバージョン文字列
     */
    public String getAppVersionName() {
    	PackageManager packageManager = context.getPackageManager();
    	// Returned as is when the package lookup fails, so callers get this placeholder instead of
    	// an exception.
    	String versionName = "Unkown";
		try {
			// Looks up a fixed package name rather than the context's own package, so the result
			// depends on that package being installed.
			versionName = packageManager.getPackageInfo("jp.co.nsw.appnow", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// アプリのパッケージ名が正しくないとこのエラーが発生する.
		}
        return versionName;
    }

    /**
     * アプリケーションのバージョンコードを文字列で取得します。
     *
     * @return アプリバージョンコード文字列
     */
    public String getAppVersionCode() {
    	PackageManager packageManager = context.getPackageManager();
    	// Stays 0 when the lookup fails, so the method then returns "0".
    	int versionCode = 0;
		try {
			versionCode = packageManager.getPackageInfo("jp.co.nsw.appnow", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// アプリのパッケージ名が正しくないとこのエラーが発生する.
		}
        return String.valueOf(versionCode);
    }

    /**
     * フルパスから、基準パスの部分を削除。サーバ基準の相対パスに.
     *
     * @param fullPath
     * @return 基準パス以降.
     */
	public String stripBasePath(String fullPath) {
		// 基準フォルダ名を削除.
		String basePathName = new PrefStore(context).getCorpId().trim();
		// Strips only when the trimmed getCorpId value is a prefix at position 0, e.g. "abc" with
		// "abc/docs/x" gives "/docs/x", while "x/abc/docs" is returned unchanged.
		if (fullPath.indexOf(basePathName) == 0) {
			return fullPath.substring(basePathName.length());
		} else {
			return fullPath;
		}
	}

    /**
     * アプリのサービスが動作中かをチェックします。
     *
     * @param serviceName サービス名
     * @return true：動作中 / false：停止中
     */
    public boolean isServiceRunning(String serviceName) {
    	// Null or empty names report not running without querying the system.
    	if(serviceName == null || serviceName.equals("") ){
    		return false;
    	}

    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 1000 running services; a match needs both the fixed package name and the
        // exact class name passed in.
        List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(1000);

        Iterator<ActivityManager.RunningServiceInfo> it = runningService.iterator();
        while(it.hasNext()) {
            ActivityManager.RunningServiceInfo info = it.next();
            if("jp.co.nsw.appnow".equals(info.service.getPackageName()) && serviceName.equals(info.service.getClassName())) {
                return true;
            }

        }
        return false;
    }

    /**
     * 名称として有効な文字覧、Windowsとの同期の破綻を招くような文字ではないかチェック.
     *
     * @param fileName
     * @param alertText 警告メッセージ
     * @param action 編集操作
     * @return true = OK
     */
    public boolean validateName(String fileName, TextView alertText, EditAction action) {
        // Overwritten by exactly one branch of the check chain below.
        boolean result = true;;

    	// When FileTypes.isFavorite accepts the name, every ".fvrt" is removed and all later
    	// checks use the part before the last dot, e.g. "report.pdf.fvrt" becomes "report".
    	if(FileTypes.isFavorite(fileName)) {	// お気に入り判定
    		fileName = fileName.replace(".fvrt", "");

    		String fileNameStr = null;
    		int pos = fileName.lastIndexOf(".");

    		if (pos != -1) {
    			fileNameStr = fileName.substring(0, pos);
    		} else {
    			fileNameStr = fileName;
    		}
    		// 以降のチェックは拡張子を除いた名前で行う
    		fileName = fileNameStr;
    		
    		// The checks stop at the first failure so only one message is shown, e.g. ".txt" has
    		// an empty base name and gets the new-name hint.
    		if("".equals(fileNameStr)){
    			// 名前が空の場合
    			alertText.setText(ResourceHelper.getNewNameHintId(action));
    			result = false;
    		} else if(this.containsInvalidChar(fileName)) {
    			// 不正な文字を含んでいる場合
    			alertText.setText(ResourceHelper.getInvalidNameCharsMessage(context));
    			result = false;
    		} else if(fileName.endsWith(".") || fileName.endsWith(" ")) {
    			// ファイル名の末尾が.の場合
    			alertText.setText(ResourceHelper.getFileNameEndMessageId());
    			result = false;
    		} else if(isReservedName(fileNameStr)) {
    			// Windowsの予約語の場合
    			alertText.setText(ResourceHelper.getFileNameKeyMessageId());
    			result = false;
    		} else {
    			// 特にエラーなし.
    			result = true;
    		}

    	} else {
    		// Ordinary names keep their extension for the character and trailing checks, while the
    		// empty and reserved checks use the part before the last dot: "CON.txt" has base "CON"
    		// and fails as reserved, and "notes." passes the empty check with base "notes" but
    		// fails on its trailing dot.
    		String fileNameStr = null;
    		int pos = fileName.lastIndexOf(".");

    		if (pos != -1) {
    			fileNameStr = fileName.substring(0, pos);
    		} else {
    			fileNameStr = fileName;
    		}
    		if("".equals(fileNameStr)){
    			// 名前が空の場合
    			alertText.setText(ResourceHelper.getNewNameHintId(action));
    			result = false;
    		} else if(this.containsInvalidChar(fileName)) {
				// 不正な文字を含んでいる場合
    			alertText.setText(ResourceHelper.getInvalidNameCharsMessage(context));
    			result = false;
			} else if(fileName.endsWith(".") || fileName.endsWith(" ")) {
    			// ファイル名の末尾が.の場合
    			alertText.setText(ResourceHelper.getFileNameEndMessageId());
    			result = false;
    		} else if(isReservedName(fileNameStr)) {
    			// Windowsの予約語の場合
    			alertText.setText(ResourceHelper.getFileNameKeyMessageId());
    			result = false;
    		} else {
    			// 特にエラーなし.
    			result = true;
    		}
    	}
        return result;
    }

    /**
     * 端末情報を取得します。
     *
     * @return 端末情報
     */
    public String getDeviceInfo(){
    	// Builds "Android (<release>; <model> <product>) <label>ForAndroid/<version>", putting
    	// "Unkown" in place of any null or empty build field.
    	StringBuffer buff = new StringBuffer();
    	buff.append("Android ");
    	String androidVersion = Build.VERSION.RELEASE;
    	if( androidVersion == null || "".equals(androidVersion) ){
    		androidVersion = "Unkown";
    	}
    	buff.append("(" + androidVersion + "; ");


        String model = Build.MODEL;
        if( model == null || "".equals(model) ){
            model = "Unkown";
        }

        String product = Build.PRODUCT;
        if( product == null || "".equals(product) ){
        	product = "Unkown";
        }

        buff.append(model +" "+ product +") ");

    	// The version comes from getAppVersionName, so a failed package lookup shows its
    	// placeholder here.
    	buff.append(ResourceHelper.getAppNameLabel(context) + "ForAndroid/" + getAppVersionName());	// アプリ名ForAndroid/バージョン

    	return buff.toString();
    }

    /**
     * キャッシュしているデータの削除
     */
    public void clearCachedData(){
    	// The cast only succeeds when the application object is an AppBean; the cache file folder
    	// is emptied first, then StorageManager clears its stored cache.
    	AppBean appBean = (AppBean) context.getApplicationContext();

		//--------------------------------------
		// キャッシュされたデータの削除
		//--------------------------------------

    	CommonUtils.deleteContents(appBean.getCacheFilePath());

    	// 保存データ消去.
    	StorageManager mgr = new StorageManager(context);
    	mgr.clearCache();
    }
}
