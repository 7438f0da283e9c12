/*
 * Fills the ID text view with the result of CommonUtils.buildUniqueName for a fixed prefix;
 * nothing is saved here, and CopyDeviceIdClickListener later stores whatever the view holds.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.TextView;

import asia.proxure.keepdata.util.CommonUtils;

class GenerateIdClickListener implements View.OnClickListener {
    final CreateDeviceIdDialog dialog;
    private final TextView batchIdView;

    GenerateIdClickListener(CreateDeviceIdDialog createDeviceIdActivity, TextView batchIdView) {
        this.dialog = createDeviceIdActivity;
        this.batchIdView = batchIdView;
    }

    @Override
    public void onClick(View view) {
        this.batchIdView.setText(CommonUtils.buildUniqueName("dc01"));
    }
}
