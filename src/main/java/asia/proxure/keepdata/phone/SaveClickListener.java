/*
 * Forwards a click on its view to the group edit activity's save method.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final PbGroupEditActivity activity;

    SaveClickListener(PbGroupEditActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View arg0) {
        activity.save();
    }
}
