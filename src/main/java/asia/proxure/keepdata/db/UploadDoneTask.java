/*
 * Posted to the UI handler after a successful upload; refreshes the status text with the session's
 * space text.
 */
package asia.proxure.keepdata.db;

import asia.proxure.keepdata.TopMain;

class UploadDoneTask implements Runnable {

    final UploadThread owner;

    UploadDoneTask(UploadThread uploadThread) {
        owner = uploadThread;
    }

    @Override
    public void run() {
        TopMain.setStatusText(owner.session.getSpaceText());
    }
}
