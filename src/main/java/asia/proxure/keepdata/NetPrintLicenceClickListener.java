/*
 * Opens the fixed licence page path on the stored login server through an ACTION_VIEW intent. The
 * URL uses https with the host and port read from the stored preferences.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import asia.proxure.keepdata.util.PrefStore;

class NetPrintLicenceClickListener implements View.OnClickListener {
    NetPrintLicenceClickListener(NetPrintDialog dialog) {
        this.dialog = dialog;
    }
    final NetPrintDialog dialog;

    @Override
    public void onClick(View view) {
        PrefStore prefs = new PrefStore(this.dialog);
        Uri webpage = Uri.parse("https://" + prefs.getLoginServerIp() + ":" + prefs.getLoginServerPort() + "/Web/NetPrint/licence_smart.html");

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        this.dialog.startActivity(intent);
    }
}
