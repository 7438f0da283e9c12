/*
 * Receives batches of search results on the main thread and keeps only the files whose decoded
 * name contains the decoded search text, ignoring case. Matches are appended to the activity's
 * notes list. The list is then re-sorted by name and the adapter re-attached so the list view
 * redraws.
 */
package asia.proxure.keepdata.memo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.NameComparator;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.Collections;

class FileListHandler extends Handler {
    final BinderMemoListActivity activity;

    FileListHandler(BinderMemoListActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressLint({"DefaultLocale"})
    public void handleMessage(Message message) {
        if (message != null && message.getData() != null) {
            // Folders are skipped. Each message adds to notes rather than replacing it, so results
            // from several messages accumulate.
            for (CommFolderStatusHDP status : message.getData().<CommFolderStatusHDP>getParcelableArrayList("FILE_LIST")) {
                if (!status.isFolder()) {
                    String name = status.getName();
                    // memo file names carry a 35-character prefix before the title
                    if (name.length() >= 35 && name.startsWith("mem")) {
                        name = name.substring(35);
                    }
                    // Both sides are URL-decoded and lower-cased, so a query of "a%20b" matches a
                    // title containing "A B".
                    if (CommonUtils.urlDecode(name).toLowerCase().contains(CommonUtils.urlDecode(this.activity.currentFolder).toLowerCase())) {
                        this.activity.notes.add(status);
                    }
                }
            }
            Collections.sort(this.activity.notes, new NameComparator());
            this.activity.listView.setAdapter(this.activity.noteAdapter);
        }
    }
}
