/*
 * Shows help content in a full-screen WebView under a custom header bar, with the title and the
 * address taken from the intent extras "TITLE_NAME" and "LOAD_URL". When FileTypes.isEhtml accepts
 * the title, onCreate shows a non-cancelable progress dialog and starts a HelpFileLoadThread;
 * otherwise it loads the address directly. extractHelpHtml unpacks a zip archive into the
 * application's temp path and returns the local path of the page to show. The dialog, handler,
 * WebView, address field and extractHelpHtml have package access, so the helper objects built with
 * this activity can reach them. onDestroy dismisses any dialog still showing.
 */
package asia.proxure.keepdata;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.keepdata.util.FileTypes;
import jp.co.nsw.appnow.R;

public class HelpView extends BaseActivity {

	/**
	 * Stays null unless the archive path in onCreate shows it; onDestroy dismisses it and resets
	 * it to null.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on that thread's looper.
	 */
	final Handler handler = new Handler();

	WebView webView = null;
	/**
	 * Stays empty when there are no extras, but becomes null if the bundle exists without
	 * "LOAD_URL".
	 */
	String loadUrl = "";

	private String titleName = "";
    final Runnable loadRunnable = new HelpLoadUrlRunnable(this);

	/**
	 * ヘルプ閲覧画面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Window w = getWindow();
		// A window feature must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		w.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		webView = new WebView(getApplicationContext());
		setContentView(webView);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			titleName = bundle.getString("TITLE_NAME");
			loadUrl = bundle.getString("LOAD_URL");
		}

		// ヘッダーバー表示処理
		ActionBarHelper headerBar = new ActionBarHelper(w);
		// ヘッダータイトル表示
		headerBar.setTitleRes(ResourceHelper.getTopHelpId(), true);
		// The default help title from setTitleRes is replaced only by a non-null, non-empty
		// "TITLE_NAME".
		if(titleName != null && !"".equals(titleName)){
			headerBar.setTitle(titleName);
		}

		// ヘッダーボタンリスナー通知
		headerBar.setListener(new HelpViewClickListener(this));

		// フォーカスをWebViewにセット
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);

		// 画面密度に応じたズーム設定
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Maps screen density to the default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM, 240
	    // gives FAR, and any other value, such as 320, falls back to MEDIUM.
	    switch (dm.densityDpi) {
	    case DisplayMetrics.DENSITY_LOW:	//120
	    	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	    	break;
	    case DisplayMetrics.DENSITY_MEDIUM:	//160
	    	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
	    	break;
	    case DisplayMetrics.DENSITY_HIGH:	//240
	    	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    	break;

	    default:
	    	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
	    	break;
	    }
	    webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		// Starts the page at 50 percent scale, combined with the wide viewport set just above.
		webView.setInitialScale(50);
		webView.setWebViewClient(new HelpWebViewClient(this));

		if(titleName != null && FileTypes.isEhtml(titleName)){

			//ローディングダイアログ表示
			if(progressDialog == null){
				// The last two arguments make the dialog indeterminate and not cancelable, so it
				// stays until code dismisses it.
				progressDialog = ProgressDialog.show(this,
						null, getString(R.string.proc_load), true, false);
			}
			// Thread
			HelpFileLoadThread loadThread = new HelpFileLoadThread(this);
			loadThread.start();
		}else{
			webView.loadUrl(loadUrl);
		}
	}


	/**
	 * Zip解凍ロジック
	 * @param f 解凍するZipファイル
	 * @return 表示するHTMLファイルのパス
	 * @throws IOException
	 */
	String extractHelpHtml(File f) throws IOException {
	    File destinationPath = null;
	    File destinationFile = null;
	    org.apache.tools.zip.ZipFile zipFile = null;
	    Enumeration<?> zipEntries = null;
	    org.apache.tools.zip.ZipEntry zipEntry = null;
	    BufferedInputStream is = null;
	    BufferedOutputStream fos = null;
	    byte[] data = new byte[10240];
	    int length = 0;
	    String indexFile = "";

	    // Strips the extension from the title, so "guide.ehtml" gives "guide"; the title must
	    // contain a '.', or substring(0, -1) throws.
	    String titleFolder = titleName.substring(0, titleName.lastIndexOf("."));
	    AppBean appBean = (AppBean)this.getApplication();

	    String path = appBean.getTempPath();
        destinationPath = new File(path);

	    // Entry names in the archive are decoded with the MS932 charset.
	    zipFile = new org.apache.tools.zip.ZipFile(f, "MS932");
	    zipEntries = zipFile.getEntries();
	    while (zipEntries.hasMoreElements()) {
	            zipEntry = (org.apache.tools.zip.ZipEntry) zipEntries.nextElement();
	            destinationFile = new File(destinationPath, zipEntry.getName());
	            // Skips any entry whose canonical path falls outside the temp folder, such as one
	            // named "../x".
	            if (!isWithinFolder(destinationPath, destinationFile)) {
	            	continue;
	            }
	            if (zipEntry.isDirectory()) {
	                destinationFile.mkdirs();
	            } else {
	            	// メイン画面のHTMLファイルパスを既定にする
	            	if((titleFolder + "/" + titleFolder + ".html").equals(zipEntry.getName())
	            			|| (titleFolder + "/" + titleFolder + ".htm").equals(zipEntry.getName())){
	            		indexFile = destinationFile.getPath();
	            	}
	            	// index.html ファイルが含まれる場合はwebView表示のデフォルトをそのファイルにする
	            	if(((titleFolder + "/index.html").equals(zipEntry.getName())
	            			|| (titleFolder + "/index.htm").equals(zipEntry.getName()))
	            			&& "".equals(indexFile)){
	            		indexFile = destinationFile.getPath();
	            	}
	            	try {
	            		is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
	            		// Creates the parent folders first because an archive may list a file
	            		// without a separate directory entry for its folder.
	            		if(!destinationFile.getParentFile().exists()){
	            			destinationFile.getParentFile().mkdirs();
	            		}
	            		fos = new BufferedOutputStream(new FileOutputStream(destinationFile));
	            		while ((length = is.read(data)) != -1) {
	            			fos.write(data, 0, length);
	            		}
	            	} catch (FileNotFoundException e) {
	            		throw e;
	            	} catch (IOException e) {
	            		throw e;
	            	} finally {
	            		if (is != null) {
	            			try {
	            				is.close();
	            			} catch (IOException e) {
	            			}
	            		}
	            		if (fos != null) {
	            			try {
	            				fos.close();
	            			} catch (IOException e) {
	            			}
	            		}
	            	}
	            }
	    }
    	// The archive is closed only after every entry has been written, and errors from close are
    	// ignored.
    	if(zipFile != null){
			try{
				zipFile.close();
			}catch (IOException e){
			}
    	}

	    // Returns an empty string when the archive holds neither a main page nor an index page
	    // under the title folder.
	    return indexFile;
	}

	/**
	 * Compares canonical paths, which resolve ".." and links, and appends a separator so that a
	 * base of "/tmp/help" does not match "/tmp/helpx/a".
	 */
	private static boolean isWithinFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}


	@Override
	public void onDestroy() {
		//このアクティビティが終了の場合のみ失効
		//progressDialogがnullでない場合
		if(progressDialog != null){
			// Dismissing here keeps the dialog's window from outliving the activity.
			progressDialog.dismiss();
			progressDialog = null;
		}

		super.onDestroy();
	}


	/**
	 * バックボタン制御
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!webView.canGoBack() || webView.getUrl().startsWith("file://")){
				ActivityStack.pop(this.getClass().getSimpleName(), this);
			}else{
				// WebViewのバック処理
				webView.goBack();
			}
			// Back is always consumed here; other keys return false without reaching
			// super.onKeyDown.
			return true;
		}

		return false;
	}


	/**
	 * Builds a menu with a single Close entry, and the listener receives the same item list so it
	 * can match the chosen action id.
	 */
	void showPopupMenu(View v){

		// ポップアップメニュー項目リスト作成、表示
		List<FileAction> items = new ArrayList<FileAction>();

		FileAction item = new FileAction();
		item.setActionId(999);	// 任意アクションID
		item.setTitle(this.getString(ResourceHelper.getCloseButtonId()));
		items.add(item);

		PopupMenu popupMenuHelper = new PopupMenu(this, v);
		popupMenuHelper.setItems(items);
		popupMenuHelper.showDefault();
		popupMenuHelper.setListener(new HelpItemClickListener(this, items));
	}
}
