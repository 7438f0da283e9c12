/*
 * Background login step that calls deleteUploadItem(-1) on the upload store and cleans old files
 * with a pending count of zero and caching off. It then posts the login view's checkTask.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.CommonUtils;

class LoginSyncThread extends Thread {
    LoginSyncThread(LoginView view) {
        this.view = view;
    }
    final LoginView view;

    @Override
    public void run() {
        StorageManager db = new StorageManager(this.view);
        db.deleteUploadItem(-1);
        CommonUtils.cleanOldFiles(0, false, this.view.appBean);
        this.view.handler.post(this.view.checkTask);
    }
}
