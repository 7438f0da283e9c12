/*
 * Reads the memo's local file off the UI thread into draft. It posts loadTask on success and
 * saveTask if reading throws.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.FileUtils;

class MemoLoadThread extends Thread {
    final BinderMemoActivity activity;

    MemoLoadThread(BinderMemoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // initialFlag is set true here and false by the upload thread, marking a load rather than
        // an upload.
        this.activity.initialFlag = true;
        try {
            this.activity.count = 0;
            this.activity.draft = FileUtils.readTextFile(this.activity.localPath);
            this.activity.handler.post(this.activity.loadTask);
        } catch (Exception err) {
            this.activity.handler.post(this.activity.saveTask);
        }
    }
}
