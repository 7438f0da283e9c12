/*
 * Posted when the upload worker starts; shows the session's space text in the status bar.
 */
package asia.proxure.keepdata.db;

import asia.proxure.keepdata.TopMain;

class UploadStartTask implements Runnable {

    final UploadThread owner;

    UploadStartTask(UploadThread uploadThread) {
        owner = uploadThread;
    }

    @Override
    public void run() {
        TopMain.setStatusText(owner.session.getSpaceText());
    }
}
