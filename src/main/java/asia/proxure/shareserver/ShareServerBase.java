/*
 * Provides shared plumbing for clients of the storage server: it builds the HTTPS base URL from
 * the stored server address, fills request header maps, and applies server response headers to
 * stored settings or to flags on the CommonUtils singleton. Error strings of the form
 * "code::reason" are reduced to a single status code, which is both returned and kept in
 * statusCode. The Context sits in a static field that each constructor overwrites. The static
 * applyHeaderSetting therefore uses whichever context the most recent instance set, so an instance
 * must be constructed before it for push token registration to get a context.
 */
package asia.proxure.shareserver;

import android.content.Context;

import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;

import java.util.HashMap;
import java.util.Locale;

public class ShareServerBase {
	/**
	 * Shared by every instance and by the static methods; the last constructor call wins.
	 */
	protected static Context context = null;
	/**
	 * Holds the last result of parseErrorCode, which can be an HTTP code or one of the
	 * app-specific values 98, 4092, 4093 or -1.
	 */
	protected int statusCode;
	protected String baseUrl = "";
	
	public ShareServerBase(Context context) {
		// The context must be assigned before initBaseUrl, because that method opens PrefStore
		// with it.
		ShareServerBase.context = context;
		
		initBaseUrl();
	}

	/**
	 * ヘッダーの情報に従ってPrefStoreに設定を保存
	 * @param storage データの保存領域
	 * @param headerKey キー値
	 * @param headerValue 値
	 * @return 変更が掛かったらtrue 掛からなかったらfalse
	 */
	public static boolean applyHeaderSetting(PrefStore storage, String headerValue, String headerKey) {
		// The method returns true only when a feature-toggle key (calendar, phone book, album,
		// binder, memo, record, share or chat) changes its stored value. Other known keys are
		// written unconditionally and still return false, and unknown keys are ignored.
		boolean ret = false;

		if ("x-pps-usecache".equals(headerKey)) {
			storage.setUseCache(headerValue);
		} else if ("x-pps-autodevice-regist".equals(headerKey)) {
			storage.setAutoDeviceId(headerValue);
		} else if ("x-pps-auto-logout".equals(headerKey)) {
			storage.setAutoSignout(headerValue);
		} else if ("x-pps-use-session-expiretime".equals(headerKey)) {
			storage.restartSignoutTimer(headerValue);
		} else if ("x-pps-use-save-password".equals(headerKey)) {
			storage.setSavePass(headerValue);
		} else if ("x-pps-use-change-password".equals(headerKey)) {
			storage.setChangePass(headerValue);
		}else if ("x-pps-enable-mail".equals(headerKey)) {
			storage.setSendMail(headerValue);
		}else if ("x-pps-file-web-publish-max-file-size".equals(headerKey)) {
			storage.setWebDownloadMaxSize(headerValue);
		}else if ("x-pps-file-web-publish-max-day".equals(headerKey)) {
			storage.setWebDownloadMaxDay(headerValue);
		}else if ("x-pps-file-web-publish-init-day".equals(headerKey)) {
			storage.setWebDownloadInitDay(headerValue);
		}else if ("x-pps-file-web-publish-max-count".equals(headerKey)) {
			storage.setWebDownloadMaxCount(headerValue);
		}else if ("x-pps-file-web-publish-init-count".equals(headerKey)) {
			storage.setWebDownloadInitCount(headerValue);
		}else if ("x-pps-enable-pdf-viewer".equals(headerKey)) {
			storage.setPdfViewer(headerValue);
		}else if ("x-pps-pdf-page-count".equals(headerKey)) {
			storage.setPdfPageCount(headerValue);
		}
		else if ("x-pps-disableOfflineLog".equals(headerKey)) {
			storage.setOfflineLog(headerValue);
		}
		else if ("x-pps-disableSendFileToOtherApp".equals(headerKey)) {
			storage.setLinkOtherApp(headerValue);
		}
		else if ("x-pps-disableKingSoftOfficeSmartBiz".equals(headerKey)) {
			storage.setLinkKingsoft(headerValue);
		}
		else if ("x-pps-disableAcceptFileFromOtherApp".equals(headerKey)) {
			storage.setFromOtherAppLink(headerValue);
		}
		else if ("x-pps-disableWebDownload".equals(headerKey)) {
			storage.setWebDownload(headerValue);
		}
		else if ("x-pps-disableCalendar".equals(headerKey)) {
			String val = storage.getFuncCalendar();
			// headerValue must be non-null here. For example, stored "0" with header "1" writes
			// the new value and returns true, while "1" against a stored "1" writes nothing.
			if (!headerValue.equals(val)){
				storage.setFuncCalendar(headerValue);
				ret = true;
			}
		}
		else if ("x-pps-disablePhoneBookAndGroup".equals(headerKey)) {
			String val = storage.getFuncPBookAndGroup();
			if (!headerValue.equals(val)){
				storage.setFuncPBookAndGroup(headerValue);
				ret = true;
			}
		}
		else if ("x-pps-disableAlbum".equals(headerKey)) {
			String val = storage.getFuncAlbum();
			if (!headerValue.equals(val)){
				storage.setFuncAlbum(headerValue);
				ret = true;
			}
		}
		else if ("x-pps-disableBinder".equals(headerKey)) {
			String val = storage.getFuncBinder();
			if (!headerValue.equals(val)){
				storage.setFuncBinder(headerValue);
				ret = true;
			}
		}
		else if ("x-pps-disableMemo".equals(headerKey)) {
			String val = storage.getFuncMemo();
			if (!headerValue.equals(val)){
				storage.setFuncMemo(headerValue);
				ret = true;
			}
		}
		else if ("x-pps-disableRecord".equals(headerKey)) {
			String val = storage.getFuncRecord();
			if (!headerValue.equals(val)){
				storage.setFuncRecord(headerValue);
				ret = true;
			}
		}
		else if ("x-pps-disableCallLog".equals(headerKey)) {
			storage.setFuncCallLog(headerValue);
		}
		else if ("x-pps-trial".equals(headerKey)){
			storage.setFuncTrial(headerValue);
		}
		else if ("x-pps-notification".equals(headerKey)){
			/*	プッシュ通知	*/
			storage.registerPushToken(context, headerValue);
		}
		else if ("x-pps-disableShare".equals(headerKey)) {
			String val = storage.getFuncShare();
			if (!headerValue.equals(val)){
				storage.setFuncShare(headerValue);
				ret = true;
			}
		}
		else if ("x-pps-disableChat".equals(headerKey)) {
			String val = storage.getFuncChat();
			if (!headerValue.equals(val)){
				storage.setFuncChat(headerValue);
				ret = true;
			}
		} else if ("x-pps-accept-api-version".equals(headerKey)) {
			// This value and the password policy are URL-decoded before storing, unlike the other
			// keys.
			storage.setApiVersion(CommonUtils.urlDecode(headerValue));

		} else if ("x-pps-password-policy".equals(headerKey)) {
			storage.setPasswordPolicy(CommonUtils.urlDecode(headerValue));

		} else if ("x-pps-required-call-recording".equals(headerKey)) {
			storage.setCallRecording(headerValue);
		}
		return ret;
	}
	
	private boolean matchesStatusCode(String status, int code) {
		// The match is exact text, so "400" matches 400 but " 400" or "0400" do not.
		return String.valueOf(code).equals(status);
	}

	/**
	 * オフライン機能設定状態をPrefStoreに保存
	 * @param headerKey キー値
	 * @param headerValue 値
	 */
	public static boolean applyOfflineSetting(String headerValue, String headerKey){
		// The method returns true for any of the four offline keys, even when an empty or invalid
		// value leaves nothing changed, and false for any other key.
		boolean ret = true;
		if ("x-pps-disableOffline".equals(headerKey)){
			/* オフライン機能 */
			if(headerValue != null && !headerValue.equals("")){
				// Any non-empty value other than "1" clears the flag, while null or empty leaves
				// it as it was.
				if("1".equals(headerValue)){
					CommonUtils.getInstance().setDisableOffline(true);
				}else{
					CommonUtils.getInstance().setDisableOffline(false);
				}
			}
		}
		else if ("x-pps-usecache-expire".equals(headerKey)){
			/* キャッシュ保存期限 */
			try{
				// A non-numeric value is caught and printed, and the stored status stays
				// unchanged.
				int expire = Integer.parseInt(headerValue);
				CommonUtils.getInstance().setStatus(expire);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		else if ("x-pps-use-offline-myfolder".equals(headerKey)){
			/* マイフォルダオフライン機能 */
			if(headerValue != null && !headerValue.equals("")){
				if("1".equals(headerValue)){
					CommonUtils.getInstance().setUseOfflineMyFolder(true);
				}else{
					CommonUtils.getInstance().setUseOfflineMyFolder(false);
				}
			}
		}
		else if ("x-pps-use-offline-sharefolder".equals(headerKey)){
			/* 共有ファイルオフライン機能 */
			if(headerValue != null && !headerValue.equals("")){
				if("1".equals(headerValue)){
					CommonUtils.getInstance().setUseOfflineShareFolder(true);
				}else{
					CommonUtils.getInstance().setUseOfflineShareFolder(false);
				}
			}
		}
		else {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 時をAM/PMに変換
	 * @param hour 時間（0～23）
	 * @return AMもしくはPM
	 */
	protected String toAmPm(String hour) {
		// An unparseable hour falls back to 0, so "abc" gives "AM", "11" gives "AM" and "13" gives
		// "PM".
		int h = 0;
		try {
			h = Integer.parseInt(hour);
		} catch (Exception e) {
			// Do nothing
		}
		return h < 12 ? "AM" : "PM";
	}

	/**
	 * サーバーのベースURLをストレージから取得して設定
	 */
	public void initBaseUrl() {
		PrefStore ps = new PrefStore(context);
		baseUrl = String.format("https://%s:%s", ps.getStorageServerIp(),
				ps.getStorageServerPort());
	}
	
	protected void addDefaultHeaders(HashMap<String, String> properties) {
		this.addHeaders(properties, "1.0");
	}

	protected void addHeaders(HashMap<String, String> properties, String apiVersion) {
		PrefStore ps = new PrefStore(context);
		// The stored session key is sent as the Authorization value without any scheme prefix.
		properties.put("Authorization", ps.getSessionKey());
		// A device ID is generated only when none is stored and automatic registration is on. It
		// is persisted so later requests reuse it; otherwise an empty X-Device-Id may be sent.
		if ("".equals(ps.getDeviceId()) && ps.isAutoDeviceId()) {
			// デバイスIDを自動生成
			ps.setDeviceId(CommonUtils.buildUniqueName("dc01"));
		}
		properties.put("X-Device-Id", ps.getDeviceId());
		// A default locale such as ja_JP is sent as "ja-JP".
		properties.put("x-locale", Locale.getDefault().toString().replace("_", "-"));
		AppEnvironment env = new AppEnvironment(context);
		String deviceInfo = env.getDeviceInfo();
		properties.put("User-Agent", deviceInfo);
		properties.put("x-pps-api-version", apiVersion);
	}

	/**
	 * "コード::理由" 形式のエラーメッセージからステータスコードを判定
	 */
	protected int parseErrorCode(String errorMessage) {
		// For example, "409::FileStatusError_isCopySource" splits into ["409",
		// "FileStatusError_isCopySource"] and yields 4092. Java's split drops trailing empty
		// strings, so an input of "::" gives an empty array and takes the -1 branch.
		String[] args = errorMessage.split("::");
		int ret;
		if (args.length < 1) {
			this.statusCode = -1;
			ret = -1;
		} else if (matchesStatusCode(args[0], 400)) {
			// A 400 with no reason or with InvalidArgument stays 400, and any other reason becomes
			// 98.
			if (args.length < 2) {
				this.statusCode = 400;
				ret = 400;
			} else if ("InvalidArgument".equals(args[1])) {
				this.statusCode = 400;
				ret = 400;
			} else {
				this.statusCode = 98;
				ret = 98;
			}
		} else if (matchesStatusCode(args[0], 401)) {
			if (args.length < 2) {
				this.statusCode = 401;
				ret = 401;
			} else if ("Device not authorized".equals(args[1])) {
				this.statusCode = 401;
				ret = 401;
			} else {
				this.statusCode = 98;
				ret = 98;
			}
		} else if (matchesStatusCode(args[0], 403)) {
			// A 403 is reported as 401 when it has no reason or is SuspendAccount, so callers
			// treat a suspended account like an authorization failure.
			if (args.length < 2) {
				this.statusCode = 401;
				ret = 401;
			} else if ("SuspendAccount".equals(args[1])) {
				this.statusCode = 401;
				ret = 401;
			} else {
				this.statusCode = 98;
				ret = 98;
			}
		} else if (matchesStatusCode(args[0], 404)) {
			this.statusCode = 404;
			ret = 404;
		} else if (matchesStatusCode(args[0], 409)) {
			if (args.length < 2) {
				this.statusCode = 409;
				ret = 409;
			} else if ("AlreadyExists".equals(args[1])) {
				this.statusCode = 409;
				ret = 409;
			} else if ("FileStatusError_isCopySource".equals(args[1])) {
			    this.statusCode = 4092;
			    ret = 4092;
			} else if ("FileStatusError_isCopyDest".equals(args[1])) {
			    this.statusCode = 4093;
			    ret = 4093;
			} else {
				// Unlike 400, 401 and 403, an unrecognized 409 reason still yields 409 rather than
				// 98.
				this.statusCode = 409;
				ret = 409;
			}
		} else if (matchesStatusCode(args[0], 410)) {
			this.statusCode = 410;
			ret = 410;
		} else if (matchesStatusCode(args[0], 413) || matchesStatusCode(args[0], 507)) {
			this.statusCode = 507;
			ret = 507;
		} else if (matchesStatusCode(args[0], 406)) {
			this.statusCode = 406;
			ret = 406;
		} else {
			// Any other code, for example "500", or a non-numeric first part gives -1.
			this.statusCode = -1;
			ret = -1;
		}
		return ret;
	}

}
