/*
 * Builds camera and video capture intents, records where the result should land, and then
 * reconciles the captured media with the media store and queues the file for upload. init must run
 * first, because createCaptureIntent, resolveImagePath, deleteFile and savePictureToGallery read
 * the activity it stores. createCaptureIntent sets filePath and imageUri, and resolveImagePath may
 * replace imageUri with a returned content Uri. copyPicture, deleteFile and savePictureToGallery
 * then act on that shared state. Every field is static, so each new capture overwrites the
 * previous one.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraManager {
	private static Activity activity;
	private static AppBean appBean;
	private static String filePath = "";
	private static Uri imageUri = null;
	
	/**
	 * Names a target component only when exactly one system or updated-system activity handles the
	 * action; with none or several, the intent stays implicit. It also chooses the output extra
	 * per device model and records filePath.
	 */
	public static Intent createCaptureIntent(String action) {
		// 端末に実装された複数のカメラ用アクティビティから、システム予約のアクティビティのみ抽出する
		Intent intent = new Intent(action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		PackageManager pacMgr = activity.getPackageManager();
		List<ResolveInfo> resInfos = pacMgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// systemAppCount counts every matching system activity, while cn keeps only the first one
		// found.
		int systemAppCount = 0;
		ComponentName cn = null;
		for (int i = 0; i < resInfos.size(); i++) {
			ActivityInfo actInfo = resInfos.get(i).activityInfo;
			try {
				PackageInfo pkgInfo = pacMgr.getPackageInfo(actInfo.packageName, 0);
				if (!(CameraManager.isSystemApp(pkgInfo) || CameraManager.isUpdatedSystemApp(pkgInfo))) {
					continue;
				}
				systemAppCount++;
				if (systemAppCount == 1) {
					cn = new ComponentName(actInfo.packageName, actInfo.name);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (systemAppCount == 1 && cn != null) {
			intent.setComponent(cn);
		}
		String saveFolder = appBean.getUploadPath();
		// Cleared so that a Uri from an earlier capture is not carried into this one.
		imageUri = null;
		String saveName;
		// Image captures take their name from StorageManager.nextPhotoFileName; every other action
		// gets a timestamped DSC name ending in .3gp.
		if (action == MediaStore.ACTION_IMAGE_CAPTURE) {
			StorageManager so = new StorageManager(activity);
			saveName = so.nextPhotoFileName(saveFolder);
			// On SO-01B no EXTRA_OUTPUT is passed, so filePath records only the intended name.
			if (!"SO-01B".equals(Build.MODEL)) {
				// Before Honeycomb or on ISW13HT, a media store row is inserted first and its
				// content Uri, kept in imageUri, becomes the output; other models get a plain file
				// Uri in the upload folder.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || 
							"ISW13HT".equals(Build.MODEL)) {
					// 写真保存先ファイルuri生成    MediaStore経由
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, saveName);
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					imageUri = activity.getContentResolver()
										.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				} else {
					// 写真保存先ファイルuri生成    機種：上記以外
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(saveFolder, saveName)));
				}				
			}
		} else {
			saveName = CommonUtils.buildTimestampName("DSC", ".3gp");
			// Video output is left unset for SO-01B, for any model starting with "SC", and for
			// ISW13HT.
			if (!"SO-01B".equals(Build.MODEL) && 
						!Build.MODEL.startsWith("SC") &&
						!"ISW13HT".equals(Build.MODEL)) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(saveFolder, saveName)));
			}
		}
		// Set even when no EXTRA_OUTPUT was added.
		filePath = saveFolder + "/" + saveName;
		return intent;
	}
	
	public static Uri getImageUri() {
		return imageUri;
	}

	/**
	 * Although this is an instance method, it writes static fields shared by all callers; the
	 * application must be an AppBean, or the cast throws ClassCastException.
	 */
	public void init(Activity activity) {
		CameraManager.activity = activity;
		CameraManager.appBean = (AppBean) activity.getApplication();
	}
	
	public static String resolveImagePath(int mediaType, Uri uri) {
		String retFilePath = "";
		if (uri == null || uri.toString().startsWith("file://")) {
			return retFilePath;
		}
		imageUri = uri;
		
		ContentResolver cr = activity.getContentResolver();
		// For mediaType 3, the path is the DATA column read straight from the given Uri.
		if (mediaType == 3) {
			Cursor cursor = cr.query(uri, new String[] { MediaStore.MediaColumns.DATA },
					null, null, MediaStore.MediaColumns.TITLE);
			if (cursor.moveToFirst()) {
				retFilePath = cursor.getString(0);
			}
			releaseCursor(cr, cursor);
		} else {
			// The first column of the row is taken as the numeric id, so an id of "120" gives
			// newImageId 121 and, on ISW13HT, oldImageId 119.
			Cursor cursor = cr.query(imageUri, null, null, null, null);
			if (cursor.moveToFirst()) {
				// Delete the neighbouring media entry (id+1, or id-1 on ISW13HT) and its file
				long newImageId = Long.valueOf(cursor.getString(0)) + 1L;
				long oldImageId;
				if ("ISW13HT".equals(Build.MODEL)) {
					oldImageId = Long.valueOf(cursor.getString(0));
					oldImageId--;
				} else {
					oldImageId = newImageId;
				}
				// The selection argument is read from the first cursor before cursor is reassigned,
				// so it still holds the captured row's first column.
				String capturedId = cursor.getString(0);
				cursor.close();
				// Looks up the stored file path of the captured id in the external images table.
				cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.MediaColumns.DATA }, MediaStore.MediaColumns._ID + "=?",
						new String[] { capturedId },
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				if (cursor.moveToFirst()) {
					retFilePath = cursor.getString(0);
					AppLog.logDebug("CameraManager", "retFilePath:" + retFilePath);
				}
				cursor.close();
				
				// Removes both the file and the media row of oldImageId, if that row exists.
				cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.MediaColumns.DATA }, MediaStore.MediaColumns._ID + "=?",
					new String[] { String.valueOf(oldImageId) },
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				if (cursor.moveToFirst()) {
					String oldFilePath = cursor.getString(0);
					CommonUtils.deleteFile(oldFilePath);
					int delFile2 = cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.MediaColumns._ID + "=?",
								new String[] { String.valueOf(oldImageId) });
					AppLog.logDebug("CameraManager", "delFile2:" + delFile2 + oldFilePath);
				}
				cursor.close();
				// The cursor passed here is already closed; cleanLastThumbnail replaces it with
				// its own query.
				cleanLastThumbnail(cr, cursor);
			} else {
				cursor.close();
			}
		}
		return retFilePath;
	}
	
	private static void releaseCursor(ContentResolver cr, Cursor cursor) {
		// Intentionally does nothing.
	}
	
	/**
	 * Sorts thumbnails by IMAGE_ID ascending and deletes only the file of the last row; the
	 * thumbnail row itself remains. Exceptions are logged.
	 */
	private static void cleanLastThumbnail(ContentResolver cr, Cursor cursor) {
		try {
			cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns.DATA }, null, null,
				MediaStore.Images.Thumbnails.IMAGE_ID + " ASC");
			if (cursor.moveToLast()) {
				CommonUtils.deleteFile(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Copies to the stored name with the source's extension, e.g. folder/P001.png plus x.jpg gives
	 * folder/P001.jpg, then deletes the source and its media row once the copy holds all of it.
	 */
	public static void copyPicture(String to, boolean bDeleteCache) {
		// A filePath without a dot makes substring throw, which is logged as a copy error.
		// filePath takes the new extension before the copy, so it keeps it even if the copy fails.
		try {
			if (!filePath.equals(to)) {
				int quesIndex = to.lastIndexOf(".");
				int pointIndex = filePath.lastIndexOf(".");
				filePath = filePath.substring(0, pointIndex) + to.substring(quesIndex);
				CommonUtils.copyFile(to, filePath);
				// copyFile reports no failure, so the copy's length tells. Deleting through
				// deleteFile also removes the imageUri row if one is held.
				if (new File(filePath).length() == new File(to).length()) {
					AppLog.logInfo("CameraManager", "copy OK    " + to);
					deleteFile(to);
				}
			}
			// Queues filePath for upload whether or not a copy happened.
			if (bDeleteCache) {
				savePictureToGallery();
			}
		} catch (Exception e) {
			AppLog.logError("CameraManager", "copy error " + to);
		}
	}
	
	private static boolean isSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	public static String getFilePath() {
		return filePath;
	}
	
	/**
	 * imageUri is left set after the row is deleted, so later calls delete against the same Uri
	 * again.
	 */
	public static void deleteFile(String file) {
		CommonUtils.deleteFile(file);
		if (imageUri != null) {
			ContentResolver cr = activity.getContentResolver();
			int srcFile = cr.delete(imageUri, null, null);
			AppLog.logDebug("CameraManager", "srcFile:" + srcFile + file);
		}
	}
	
	private static boolean isUpdatedSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags &
				ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
	}
	
	public static void savePictureToGallery() {
		// Skips the upload entry while filePath still holds its initial "". The destination path
		// joins the folder path and the file name directly, with no separator added.
		if (!"".equals(filePath)) {
			File pictureFile = new File(filePath);
			StorageManager so = new StorageManager(activity);
			String localFolderPath = so.getFolderPath(0);
			String destFilePath = localFolderPath + pictureFile.getName();
			so.addUploadItem(filePath, destFilePath, "picture", "2", "0");
			so.closeDatabase();
		}
	}
	
}
