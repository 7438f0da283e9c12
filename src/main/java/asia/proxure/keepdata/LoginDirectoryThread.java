/*
 * Background login step that makes sure the local root, upload, temp and cache directories exist.
 * While the share operation list is empty, it first prunes old files, passing the number of
 * pending uploads and the cache setting. On success it posts the login view's syncTask to its
 * handler. If any exception is thrown, it prints the stack trace and posts logoutTask instead.
 */
package asia.proxure.keepdata;

import java.io.File;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;

class LoginDirectoryThread extends Thread {
    LoginDirectoryThread(LoginView view) {
        this.view = view;
    }
    final LoginView view;

    @Override
    public void run() {
        try {
            File d = new File(this.view.appBean.getRootPath());
            if(!d.exists()){
                d.mkdirs();
            }
            if (ShareOperationController.getItems().size()==0) {
                StorageManager db = new StorageManager(this.view);
                CommonUtils.cleanOldFiles(db.getUploadItems().size(), this.view.settings.isUseCache(), this.view.appBean);
            }
            d = new File(this.view.appBean.getUploadPath());
            if(!d.exists()){
                d.mkdirs();
            }
            d = new File(this.view.appBean.getTempPath());
            // The temp directory is created only when the carrier settings allow large files.
            if(!d.exists() && CarrierSettings.supportsLargeFiles){
                d.mkdirs();
            }
            d = new File(this.view.appBean.getCacheFilePath());
            if(!d.exists()){
                d.mkdirs();
            }
            d = new File(this.view.appBean.getUploadPath());
            if(!d.exists()){
                d.mkdirs();
            }
            d = new File(this.view.appBean.getCacheFilePath());
            if(!d.exists()){
                d.mkdirs();
            }
            this.view.handler.post(this.view.syncTask);
        } catch(java.lang.Exception e) {
            e.printStackTrace();
            this.view.handler.post(this.view.logoutTask);
        }
    }
}
