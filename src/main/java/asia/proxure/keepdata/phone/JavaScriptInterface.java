/*
 * Bridges a WebView page to the app. The page reads the contact address through getAddress and
 * calls runOnAndroid, which posts a MapOpenRunnable onto the owning PbListView's handler.
 * openMapApp then opens a geo: VIEW intent through the list view's context, adding coordinates
 * only when hasAddress is false and showing a not-found toast when it is true.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;

final class JavaScriptInterface {
    final PbListView listView;
    private String mAddress;
    double mLatitude;
    double mLongitude;

    JavaScriptInterface(PbListView view, String address) {
        this.mAddress = "";
        this.listView = view;
        this.mLatitude = 0;
        this.mLongitude = 0;
        this.mAddress = address;
    }

    final void openMapApp(double latitude, double longitude, boolean hasAddress) {
        String mapUrl = "geo:0,0?";
        if (!hasAddress) {
            mapUrl = String.valueOf(mapUrl) + "q=" + latitude + "," + longitude;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mapUrl));
        listView.context.startActivity(intent);
        if (hasAddress) {
            Toast.makeText(listView.context, 
                ResourceHelper.getNotFoundAddressMessage(listView.context, mAddress), 
                Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public String getAddress() {
        return mAddress;
    }

    @JavascriptInterface
    public void runOnAndroid(String str) {
        // Methods marked @JavascriptInterface run on a WebView thread, so the work is posted to
        // the handler rather than started here.
        listView.handler.post(new MapOpenRunnable(this, str));
    }
}
