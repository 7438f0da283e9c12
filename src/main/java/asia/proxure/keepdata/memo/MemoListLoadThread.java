/*
 * Fetches the binder's folder listing off the UI thread for the current navigation depth. It
 * stores the sorted items in the activity and posts openTask so the UI updates on the main thread.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.NameComparator;

import java.util.Collections;

class MemoListLoadThread extends Thread {
    final BinderMemoListActivity activity;

    MemoListLoadThread(BinderMemoListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        String folderPath;
        String year = null;
        String month = null;
        // This flag is later passed to setNoHeader, switching the adapter to its no-header layout.
        this.activity.inBinderFolder = true;
        if (this.activity.navStack.size() == 1) {
            year = (String) this.activity.navStack.get(0);
        }
        if (this.activity.navStack.size() == 2) {
            year = (String) this.activity.navStack.get(0);
            month = (String) this.activity.navStack.get(1);
        }
        // The path grows with navStack depth: binder "B" with stack ["y","m"] gives
        // /MEMOCAT/.MEMO./B/y/m, and any depth other than 1 or 2 adds no segment.
        StringBuilder sb = new StringBuilder("/MEMOCAT/.MEMO./");
        sb.append(this.activity.binderName);
        if (year != null) {
            sb.append("/" + year);
        }
        if (month != null) {
            sb.append("/" + month);
        }
        folderPath = sb.toString();
        this.activity.shareResult = this.activity.shareClient.matchesStatusCode(folderPath, 2);
        this.activity.notes = this.activity.shareResult.getItems();
        Collections.sort(this.activity.notes, new NameComparator());
        this.activity.handler.post(this.activity.openTask);
    }
}
