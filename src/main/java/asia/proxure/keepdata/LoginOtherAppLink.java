/*
 * Static helpers for receiving files that other apps share with this app, placed on this launch
 * activity, which extends SplashActivity. getFilePathFromIntent turns an ACTION_VIEW or
 * ACTION_SEND intent into a local file path. importSharedFile copies that file into the upload
 * folder and registers it through ShareOperationController in shared mode. setLinkEnabled turns
 * this activity component on or off through the PackageManager.
 */
package asia.proxure.keepdata;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CommonUtils;

/**
 * 他アプリから連携されたファイルを取り込むための起動画面
 */
public class LoginOtherAppLink extends SplashActivity {

    public static String getFilePathFromIntent(Intent beamIntent, ContentResolver resolver, boolean isView){
    	Uri uri = null;
        // ACTION_VIEW(添付ファイルから開くメニューで選ばれる)のパターンと
        // ACTION_SEND(Androidのシェアボタンから選ばれる)のパターンに対応
        String action = beamIntent.getAction();
        // VIEW intents carry the URI as data and SEND intents carry it in EXTRA_STREAM; any other
        // action leaves the URI null and returns "".
        if (Intent.ACTION_VIEW.equals(action)) {
            uri  = beamIntent.getData();
        } else if (Intent.ACTION_SEND.equals(action)) {
        	uri = (Uri) beamIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if(uri == null){
        	return "";
        } else {
            String uriPath = uri.toString();
            Cursor cursor;
            String path = "";
            try {
                if (uriPath.startsWith("file")) {
                    path = uri.getPath();
                } else if (uriPath.startsWith("content")) {
                    cursor = resolver.query(uri, null, null, null, null);
                	// An empty cursor gives "", and any other URI scheme also leaves the path as
                	// "".
                	path = cursor.moveToFirst()?cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)):"";
                    cursor.close();
                } else {
                	// 処理なし
                }
            } catch (Exception e) {
                // Any exception is only printed, and the method returns whatever path had been set
                // before it was thrown.
                e.printStackTrace();
            }
            return path;
        }
    }

    public static void importSharedFile(Context context, String path, AppBean application){
		try {
    		// An empty path does nothing, and exceptions below are printed, not rethrown.
    		if (!"".equals(path)) {
	            // 後の処理で使う予定なのでファイル名を文字列で保持しておく
	            String fileName = path.substring(path.lastIndexOf("/") + 1);
	            // For a path under the cache folder, the name stored in the database replaces the
	            // name taken from the path, unless the lookup returns "".
	            if (path.startsWith(application.getCacheFilePath())) {
                    StorageManager dbHand = new StorageManager(context);
                    String name = dbHand.getCachedName(path);// dbにストレージ項目が登録されている場合は元ファイル名を取得する
                    // もし取得できなければbeam転送名が元ファイル名かもしれない
                            fileName = "".equals(name) ? fileName : name;
                }

                String folderPath = application.getUploadPath();// 共有フォルダパスの取得
                // コピー処理
                CommonUtils.copyFile(path, folderPath + "/" + fileName);
                List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
                // 新しく作ったファイル情報を共有フォルダへ登録
                FileInfo fileInfo = new FileInfo();

                fileInfo.setFolderPath(folderPath + "/" + fileName);
                fileInfo.setParentPath(fileName);
                // The copied file is marked as selected so that applySelection in SHARED mode
                // picks it up.
                fileInfo.setSelected(true);
                fileInfoList.add(fileInfo);
                // 共有モードに対する貼り付け
                ShareOperationController.applySelection(fileInfoList, AlbumMode.SHARED, true);

			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLinkEnabled(Context context,boolean isEnabled){
        // LoginOtherAppLinkコンポーネントの有効・無効を切り替える
        PackageManager p = context.getPackageManager();
        if (isEnabled) {
            // DONT_KILL_APP keeps the running app process alive when the component state changes.
            p.setComponentEnabledSetting(new ComponentName(context, LoginOtherAppLink.class),
                                                                     PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                                                      PackageManager.DONT_KILL_APP);
        }else{
            p.setComponentEnabledSetting(new ComponentName(context, LoginOtherAppLink.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                     PackageManager.DONT_KILL_APP);
        }
        return;
    }
}
