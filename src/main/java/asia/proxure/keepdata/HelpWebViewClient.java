/*
 * Web view client for the help screen that shows one progress dialog while a page loads and
 * dismisses it when loading finishes, sharing the help view's progressDialog field as the slot.
 */
package asia.proxure.keepdata;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.nsw.appnow.R;

class HelpWebViewClient extends WebViewClient {
	
	final HelpView view;

	HelpWebViewClient(HelpView dlg) {
		super();
		view = dlg;
	}

	/**
	 * ロード完了時に呼ばれる
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		if (this.view.progressDialog != null) {
			this.view.progressDialog.dismiss();
			this.view.progressDialog = null;
		}
	}

	/**
	 * ロード中に呼ばれる
	 */
	@Override
	public void onPageStarted (WebView view, String url, Bitmap favicon) {
		// The null check stops repeated start events from stacking dialogs; the last argument
		// makes the dialog impossible for the user to cancel.
		if (this.view.progressDialog == null) {
			this.view.progressDialog = ProgressDialog.show(this.view, null,
					this.view.getString(R.string.proc_load), true, false);
		}
	}

	/**
	 * URLを読み込む前に呼ばれる
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Here view is the WebView parameter, which shadows the field; its initial scale is set to
		// 65 on every link before the default handling decides.
		view.setInitialScale(65);
		return super.shouldOverrideUrlLoading(view, url);
	}
}
