/*
 * WebView client for the print list. It closes the loading progress dialog when a page finishes.
 * Links to the login server host are reloaded with the user key added as a UserKey query
 * parameter.
 */
package asia.proxure.keepdata;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import asia.proxure.keepdata.util.PrefStore;

class NetPrintWebViewClient extends WebViewClient {
    NetPrintWebViewClient(NetPrintListView view, String userKey) {
        this.view = view;
        this.userKey = userKey;
    }
    final NetPrintListView view;

    private final String userKey;

    @Override
    public void onPageFinished(WebView view, String url) {
        if(this.view.progressDialog!=null) {
            this.view.progressDialog.dismiss();
            this.view.progressDialog = null;
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links to other hosts are left for the WebView to load normally.
        if (!this.isServerUrl(view, url)) {
            return false;
        }
        view.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("UserKey", this.userKey).build().toString());
        return true;
    }

    /**
     * Hosts are compared ignoring case; a URL with no host, or a missing stored server address,
     * does not count as the server.
     */
    private boolean isServerUrl(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        String serverHost = new PrefStore(view.getContext()).getLoginServerIp();
        return host != null && serverHost != null && host.equalsIgnoreCase(serverHost);
    }
}
