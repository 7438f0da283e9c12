/*
 * Opens a web page listing net print information for the logged-in user. It builds an HTTPS URL
 * from the stored server address, port and user key, loads that URL in a WebView with JavaScript
 * on, and shows a non-cancelable progress dialog.
 */
package asia.proxure.keepdata;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import asia.proxure.keepdata.util.PrefStore;
import jp.co.nsw.appnow.R;

public class NetPrintListView extends BaseActivity {
    ProgressDialog progressDialog = null;
    private WebView webView;

    private void setNetPrintList() {
        // ネットワークに接続できるかどうか
        if (!DialogHelper.isNetworkConnected(this)) {
            //ネットワークエラー
            DialogHelper.showNetworkError(this);
            // With no network the page is never requested and no progress dialog appears.
            return;
        }
        try {
            PrefStore prefStore = new PrefStore(this);
            String sessionId = prefStore.getUserKey();
            // The stored user key is sent as the UserKey query parameter, and the same value is
            // handed to the web view client.
            String url = "https://" + prefStore.getLoginServerIp() + ":" +
                    prefStore.getLoginServerPort() + "/Web/NetPrint/InfoListSmart.jsp?UserKey=" + sessionId;

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new NetPrintWebViewClient(this, sessionId));
            webView.setWebChromeClient(new NetPrintChromeClient(this));
            // Clearing the cache, disk files included, makes the list come from the server rather
            // than from a stored copy.
            webView.clearCache(true);
            webView.loadUrl(url);

            //プログレスダイアログ表示
            if (progressDialog == null) {
                // Created only while none exists, so repeated calls do not stack dialogs; it is
                // indeterminate and the user cannot cancel it.
                progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_net), true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.requestFeature(Window.FEATURE_CUSTOM_TITLE);

        // レイアウト指定
        setContentView(R.layout.netprintlistview);

        //タイトル制御
        ActionBarHelper actionBar = new ActionBarHelper(window);
        actionBar.setTitleRes(R.string.set_netprint, false);

        // webView must be set before setNetPrintList runs, because that method dereferences it.
        webView = (WebView) findViewById(R.id.webview_setnetprint);

        setNetPrintList();
    }
}
