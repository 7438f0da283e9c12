/*
 * Application object that holds app-wide storage paths and folder names, all computed once in
 * onCreate from the external storage path plus an "AppNow!" folder. Getters return these values;
 * getUploadPath also creates its folder on demand, and getFavoritePath is derived from
 * offlinePath.
 */
package asia.proxure.keepdata;

import android.app.Application;

import java.io.File;

import asia.proxure.keepdata.db.CallTypePrefs;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;

/**
 * Applicationクラス
 * 
 */

public class AppBean extends Application {
	private String rootPath;
	private String reportPath;
	private String uploadPath;
	private String cacheFilePath;
	private String sendPath;
	private String tempPath;
	private String offlinePath;
	private String memoFolderName;
	private String photosFolderName;
	private String recorderFolderName;
	private String reportFolderName;

	private final String logTag = "Applicationクラス";

	// アプリケーション共通ルートへのパス

	public String getRootPath() {
		return rootPath;
	}

	 public void setRootPath(String rootPath) {
		 this.rootPath = rootPath;
	 }
	

	 /**
	  * Creates the upload folder if it is missing on each call. A failure is only logged, and the
	  * path is returned either way.
	  */
	 public String getUploadPath() {
		 // 親フォルダを強制作成
		 try {
			 File tmpFolder = new File(uploadPath);
			 if (!tmpFolder.exists()) {
				 tmpFolder.mkdirs();
			 }
		 } catch (Exception ioe) {
			 AppLog.logError(logTag, "フォルダ作成失敗：" + ioe.getMessage());
		 }
		 return uploadPath;
	 }

	 public void setOfflinePath(String offlinePath) {
		 this.offlinePath = offlinePath;
	 }

	public String getReportPath() {
		return reportPath;
	}

	public String getCacheFilePath() {
		return cacheFilePath;
	}

	public String getSendPath() {
		return sendPath;
	}

	public String getTempPath() {
		return tempPath;
	}

	public String getOfflinePath() {
		return offlinePath;
	}

	/**
	 * Built from offlinePath, so it follows any later setOfflinePath call.
	 */
	public String getFavoritePath() {
		return offlinePath + "/" + ".Favorite.";
	}

	public String getMemoFolderName() {
		return memoFolderName;
	}

	public String getPhotosFolderName() {
		return photosFolderName;
	}

	public String getRecorderFolderName() {
		return recorderFolderName;
	}

	public String getReportFolderName() {
		return reportFolderName;
	}
	
	public AppBean() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.logVerbose(logTag, "--- onCreate() in ---");

		final String androidRootPath = CommonUtils.getExternalStoragePath();
		// The folder name is appended with no separator, so this depends on the storage path
		// already ending in one.
		rootPath = androidRootPath + "AppNow!";
		reportPath = rootPath + "/Report";
		uploadPath = rootPath + "/Upload";
		cacheFilePath = rootPath + "/CacheFile";
		sendPath = rootPath + "/send";
		tempPath = rootPath + "/temp";
		offlinePath = rootPath + "/Offline";
		memoFolderName = "Memo";
		photosFolderName = "Photos";
		recorderFolderName = "Recorder";
		reportFolderName = "Report";

        CallTypePrefs callTypePrefs = new CallTypePrefs(this);
        // Call-type preference defaults are set up at every application start.
        callTypePrefs.initDefaults();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		AppLog.logVerbose(logTag, "--- onTerminate() in ---");
	}
}
