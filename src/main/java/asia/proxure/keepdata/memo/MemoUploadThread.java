/*
 * Saves the edited memo off the UI thread. draft is written to a local file named by timestamp,
 * which is then either uploaded as a new file or, for an existing memo, uploaded over the entry
 * after it has been renamed. count carries each step's code: a nonzero code or any exception posts
 * saveTask, and reaching the end posts loadTask.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileUtils;
import asia.proxure.shareserver.ChunkedFile;

class MemoUploadThread extends Thread {
    final BinderMemoActivity activity;

    MemoUploadThread(BinderMemoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.initialFlag = false;
        this.activity.count = 0;
        StringBuilder sb;
        try {
            sb = new StringBuilder(String.valueOf(this.activity.appBean.getRootPath()));
            BinderMemoActivity binderMemoActivity = this.activity;
            sb.append("/").append(this.activity.timestamp);
            // localPath is set before writing so the chunked upload reads the same file that was
            // written.
            binderMemoActivity.localPath = sb.toString();
            this.activity.count = FileUtils.writeTextFile(this.activity.appBean.getRootPath(), this.activity.timestamp, this.activity.draft);
            // A nonzero return from writeTextFile stops here before any server call.
            if (this.activity.count != 0) {
                this.activity.handler.post(this.activity.saveTask);
                return;
            }
            sb = new StringBuilder("/MEMOFILE/.MEMO./");
            // The target is /MEMOFILE/.MEMO./<binder>/<date>/<fileName>, so a saved memo lands in
            // the current date folder.
            sb.append(this.activity.binderName).append("/").append(CommonUtils.getDateString(false));
            sb.append("/").append(this.activity.fileName);
            String newPath = sb.toString();
            ChunkedFile chunkedFile;
            // Open mode 0 uploads once to newPath; any other mode first moves the existing entry
            // at folderId to newPath.
            if (this.activity.openMode == 0) {
                chunkedFile = new ChunkedFile(this.activity.localPath);
                this.activity.shareClient.uploadFile(newPath, "2", "1", chunkedFile, true);
            } else {
                this.activity.count = this.activity.shareClient.renameResource(this.activity.folderId, "file", newPath, 1);
                if (this.activity.count != 0) {
                    this.activity.handler.post(this.activity.saveTask);
                    return;
                }
                // The entry now stands under newPath, so the edited text is written there.
                this.activity.folderId = newPath;
                chunkedFile = new ChunkedFile(this.activity.localPath);
                // The re-upload passes the activity's stored permission.
                this.activity.shareClient.uploadFile(this.activity.folderId, "0", this.activity.permission, chunkedFile, false);
            }
            this.activity.handler.post(this.activity.loadTask);
        } catch (Exception err) {
            this.activity.handler.post(this.activity.saveTask);
        }
    }
}
