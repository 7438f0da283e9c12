/*
 * WebChromeClient for the print list page. Its alert override hands straight back to the default
 * behaviour and never reads the stored view.
 */
package asia.proxure.keepdata;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NetPrintChromeClient extends WebChromeClient {
    NetPrintChromeClient(NetPrintListView view) {
        this.view = view;
    }
    final NetPrintListView view;

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
            JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
