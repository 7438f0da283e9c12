/*
 * Forwards a click on its view to the group edit activity's confirmExit method.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final PbGroupEditActivity activity;

    ExitClickListener(PbGroupEditActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View arg0) {
        activity.confirmExit();
    }
}
