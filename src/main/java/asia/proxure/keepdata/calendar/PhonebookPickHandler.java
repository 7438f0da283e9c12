/*
 * Turns a dialog pick into a call choice: the first argument goes to PbListView.chooseCallMethod
 * as the type, and the second becomes the entry's surname.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.phone.PbListView;
import asia.proxure.shareserver.PhoneBookItem;

class PhonebookPickHandler implements PhonebookPickListener {
    final ScheduleFlickActivity activity;

    PhonebookPickHandler(ScheduleFlickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPick(String type, String key) {
        PhoneBookItem entry = new PhoneBookItem();
        entry.setNameSei(key);
        PbListView.chooseCallMethod(activity, type, entry);
    }
}
