/*
 * Loads phonebook data off the UI thread and hands it to the PbListView through its handler. It
 * fetches the shared phonebook, then the extension list when IP phone is enabled, reading a
 * one-item result as a status. In trial mode, entries with share range "1" are dropped. Both lists
 * are sorted by kana name, the extension list is registered with the phone SDK, and refreshTask is
 * posted. pendingCount carries any nonzero error code to that task.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.PhoneBookItem;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * load phonebook data
 */
class ListLoadThread extends Thread {
    final PbListView view;

    ListLoadThread(PbListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // This is reset first so refreshTask sees 0 unless a load below fails.
        view.pendingCount = 0;
        ShareServerClient client = new ShareServerClient(view.context);
        // load data
        view.pbList = client.listPhoneBook("", "phonebook");
        // check error
        if (view.pbList.size() == 1) {
            // A one-item result's sequence is read as a status: 0 keeps it as a real entry, 404
            // means no data, and any other value is an error code.
            PhoneBookItem item = (PhoneBookItem) view.pbList.get(0);
            int state = item.getSequence();
            if (state == 0) {
                // OK
            } else if (state == 404) {
                // no data
                view.pbList.clear();
            } else {
                // show error message
                view.pbList.clear();
                // A failure of the main list stops here. The code goes into pendingCount and
                // refreshTask is posted without loading extensions or sorting.
                view.pendingCount = state;
                view.handler.post(view.refreshTask);
                return;
            }
        }
        // load extension phonebook
        if (view.db.isIppEnabled()) {
            view.ipPbList = client.listPhoneBook("", "extension");
            // A null result becomes an empty list so the sort and setSubscriptions below never see
            // null.
            if (view.ipPbList == null) {
                view.ipPbList = new ArrayList<PhoneBookItem>();
            } else {
                // check error
                if (view.ipPbList.size() == 1) {
                    PhoneBookItem item = (PhoneBookItem) view.ipPbList.get(0);
                    int state = item.getSequence();
                    if (state == 0) {
                        // OK
                    } else if (state == 404) {
                        // no data
                        view.ipPbList.clear();
                    } else {
                        // show error message
                        view.ipPbList.clear();
                        // An extension error does not return. refreshTask is posted now and again
                        // at the end, and pendingCount still holds the code both times.
                        view.pendingCount = state;
                        view.handler.post(view.refreshTask);
                    }
                }
            }
        } else {
            view.ipPbList = new ArrayList<PhoneBookItem>();
        }
        // in trial mode keep only items whose share range is not "1"
        if (view.db.parseFlag(view.db.getFuncTrial())) {
            // A filtered copy is built and replaces pbList.
            List temp = new ArrayList();
            Iterator i = view.pbList.iterator();
            while (i.hasNext()) {
                PhoneBookItem item = (PhoneBookItem) i.next();
                if (!"1".equals(item.getShareRange())) {
                    temp.add(item);
                }
            }
            view.pbList = temp;
        }

        // Sorting follows filtering, so the trial copy is what gets sorted.
        Collections.sort(view.pbList, new PhonebookNameComparator(this));
        if (view.db.isIppEnabled()) {
            Collections.sort(view.ipPbList, new ExtensionNameComparator(this));
            // This step applies only with IP phone enabled; otherwise the empty extension list is
            // neither sorted nor registered.
            view.phoneSdk.setSubscriptions(view.ipPbList);
        }
        // Posting through the handler moves the view update off this worker thread.
        view.handler.post(view.refreshTask);
    }
}
