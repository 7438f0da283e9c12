/*
 * Opens the dial keypad screen with a plain intent, passing no extras and asking for no result.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.view.View;

class DialKeypadClickListener implements View.OnClickListener {
    final PhonebookActivity activity;

    DialKeypadClickListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PbDialKeypadActivity.class);
        activity.startActivity(intent);
    }
}
