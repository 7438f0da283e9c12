/*
 * Dialog button handler that, on any button, stores false for the GPS confirmation flag through a
 * new PrefStore built on the given context.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.content.DialogInterface;

import asia.proxure.keepdata.util.PrefStore;

class ClearDataClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    ClearDataClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new PrefStore(this.context).setConfirmGps(false);
    }
}
