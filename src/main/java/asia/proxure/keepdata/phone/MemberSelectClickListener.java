/*
 * Forwards a click on its view to the group edit activity's openMemberSelect method.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

class MemberSelectClickListener implements View.OnClickListener {

    final PbGroupEditActivity activity;

    MemberSelectClickListener(PbGroupEditActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View arg0) {
        activity.openMemberSelect();
    }
}
