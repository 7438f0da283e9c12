/*
 * Loads memos off the UI thread in one of two ways, chosen by currentFolder. With no search text
 * it lists the binder's folder for the current date; with search text it queries the server's
 * search path, whose matches arrive through listHandler. Success posts openTask and failure posts
 * loadTask.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.BinderNameComparator;
import asia.proxure.keepdata.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

class MemoSearchLoadThread extends Thread {
    final BinderMemoListActivity activity;

    MemoSearchLoadThread(BinderMemoListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        String folderPath;
        // notes starts empty, so a search filled by listHandler begins with no old entries.
        this.activity.notes = new ArrayList();
        if ("".equals(this.activity.currentFolder)) {
            StringBuilder sb = new StringBuilder("/MEMOCAT/.MEMO./");
            sb.append(this.activity.binderName);
            folderPath = sb.toString();
            BinderMemoListActivity binderMemoListActivity = this.activity;
            sb = new StringBuilder(String.valueOf(folderPath));
            // getDateString(false) appends the date segment, giving
            // /MEMOCAT/.MEMO./<binder>/<date>.
            sb.append("/").append(CommonUtils.getDateString(false));
            binderMemoListActivity.shareResult = binderMemoListActivity.shareClient.matchesStatusCode(sb.toString(), 2);
            // Positions 0 and 404 both count as success. Any other position posts loadTask without
            // setting counter, unlike the search branch.
            if (this.activity.shareResult.getPosition() == 0 || this.activity.shareResult.getPosition() == 404) {
                this.activity.notes = this.activity.shareResult.getItems();
                Collections.sort(this.activity.notes, new BinderNameComparator(305));
            } else {
                this.activity.handler.post(this.activity.loadTask);
                return;
            }
        } else {
            StringBuilder sb = new StringBuilder("/MEMOSEARCH");
            sb.append(this.activity.binderFullPath);
            folderPath = sb.toString();
            // At month depth (2) the search narrows to that year and month, as in /MEMOSEARCH<full
            // path>/y/m.
            if (this.activity.navStack.size() == 2) {
                StringBuilder monthPath = new StringBuilder(String.valueOf(folderPath));
                monthPath.append("/").append((String) this.activity.navStack.get(0));
                monthPath.append("/").append((String) this.activity.navStack.get(1));
                folderPath = monthPath.toString();
            }
            // The query is ?filename=<text>, where currentFolder was already URL-encoded by
            // SearchEditorActionListener; matches are delivered to listHandler.
            this.activity.shareResult = this.activity.shareClient.searchFolder(folderPath, String.format("?%s=%s", new Object[]{"filename", this.activity.currentFolder}), 2, this.activity.listHandler);
            if (this.activity.shareResult.getPosition() != 0 && this.activity.shareResult.getPosition() != 404) {
                // counter keeps the failure code, which ErrorToastRunnable reads from the
                // activity.
                this.activity.counter = this.activity.shareResult.getPosition();
                this.activity.handler.post(this.activity.loadTask);
                return;
            }
        }
        this.activity.handler.post(this.activity.openTask);
    }
}
