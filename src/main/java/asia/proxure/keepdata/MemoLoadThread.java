/*
 * Background reader that loads the memo text at localPath into savedText. It sets isReady to true
 * first, the flag MemoLoadedRunnable uses to tell a load from a save. It posts loadTask on success
 * and finishTask on any exception.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.FileUtils;

class MemoLoadThread extends Thread {
    MemoLoadThread(MemoView view) {
        this.view = view;
    }
    final MemoView view;

    @Override
    public void run() {
        this.view.isReady = true;
        try {
            this.view.savedText = FileUtils.readTextFile(this.view.localPath);
            this.view.handler.post(this.view.loadTask);
        } catch(java.lang.Exception e) {
            this.view.handler.post(this.view.finishTask);
        }
    }
}
