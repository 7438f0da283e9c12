/*
 * Runs on the handler thread when uploading stops with an error: it clears the status text, then
 * shows a server-error dialog for the stored code.
 */
package asia.proxure.keepdata.db;

import asia.proxure.keepdata.TopMain;
import asia.proxure.keepdata.DialogHelper;

class UploadErrorTask implements Runnable {

    final UploadThread owner;
    private final int errorCode;

    UploadErrorTask(UploadThread uploadThread, int code) {
        owner = uploadThread;
        errorCode = code;
    }

    @Override
    public void run() {
        TopMain.setStatusText(null);
        new DialogHelper(owner.context).showServerError(errorCode);
    }
}
