/*
 * Receives call-log messages and pushes them into the activity's lists. Message 0 adds an incoming
 * call and 1 an outgoing call, each built from the bundle's DATE, NUMBER and NAME strings. The
 * call is placed at the head of its list and redrawn through a list view found on demand. Message
 * 2 closes every activity except the main one when the phonebook-and-group flag is set and no
 * carrier change is pending.
 */
package asia.proxure.keepdata.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.calendar.IntegratedListView;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.shareserver.ShareItem;

import jp.co.nsw.appnow.R;

class CallLogHandler extends Handler {
    final PhonebookActivity activity;

    CallLogHandler(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0
                || msg.what == 1) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // ShareItem fields are reused here: owner holds the date, user the number and host
                // the name, while type "callin" or "callout" tells the two kinds apart.
                ShareItem call = new ShareItem();
                call.setOwner(bundle.getString("DATE"));
                call.setUser(bundle.getString("NUMBER"));
                call.setHost(bundle.getString("NAME"));
                if (msg.what == 0) {
                    call.setType("callin");
                    // Inserting at index 0 keeps the newest call first.
                    activity.incomingItems.add(0, call);
                    // The reference may still be null if this message arrives before it was set,
                    // so findViewById fills it in on demand.
                    if (activity.incomingListView == null) {
                        activity.incomingListView = (IntegratedListView) activity
                                .findViewById(R.id.incomming_list);
                    }
                    activity.incomingListView.showItems(activity.incomingItems, true);
                } else {
                    call.setType("callout");
                    activity.callItems.add(0, call);
                    if (activity.callListView == null) {
                        activity.callListView = (IntegratedListView) activity
                                .findViewById(R.id.call_list);
                    }
                    activity.callListView.showItems(activity.callItems, true);
                }
            }
        } else if (msg.what == 2) {
            // Any other what value is ignored.
            if (activity.phoneData.parseFlag(activity.phoneData.getFuncPBookAndGroup())
                    && !CarrierSettings.hasPendingChange()) {
                ActivityStack.finishAllExceptMain();
            }
        }
    }
}
