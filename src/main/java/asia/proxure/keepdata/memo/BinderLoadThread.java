/*
 * Loads the binder list off the UI thread. It queries the memo root, sorts the returned folder
 * statuses by the user's saved binder sort order, and converts each status into a FileInfo. The
 * finished list replaces activity.items, and then loadTask is posted to the activity's handler.
 * Any other result posts moveTask instead.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.util.BinderNameComparator;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BinderLoadThread extends Thread {
    final BinderListActivity activity;

    BinderLoadThread(BinderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ShareState rest = this.activity.shareClient.matchesStatusCode("/MEMOCAT/.MEMO.", 2);
        // Only results whose getPosition() is 0 or 404 are treated as a list to show.
        if (rest.getPosition() == 0 || rest.getPosition() == 404) {
            List items = rest.getItems();
            // Sorting runs on the raw status list before conversion, so the FileInfo list keeps
            // that order.
            Collections.sort(items, new BinderNameComparator(new PrefStore(this.activity.getApplicationContext()).getBinderSortId()));
            // A fresh list is assigned before filling, so entries from an earlier load are
            // dropped.
            this.activity.items = new ArrayList();
            for (CommFolderStatusHDP status : (List<CommFolderStatusHDP>) items) {
                FileInfo info = new FileInfo();
                info.fillFromFolderStatus(status, "/MEMOCAT/.MEMO.");
                // The binder name goes into parentPath and the date into name, which is how
                // BinderAdapter reads them for the bottom and top lines.
                info.setParentPath(status.getName());
                info.setName(status.getDate());
                this.activity.items.add(info);
            }
            this.activity.handler.post(this.activity.loadTask);
            return;
        }
        this.activity.handler.post(this.activity.moveTask);
    }
}
