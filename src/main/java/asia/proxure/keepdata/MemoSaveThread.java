/*
 * Background save of the memo text. It clears isReady so the completion step treats the result as
 * a save, writes savedText to a file in the upload directory, queues that file for upload and
 * posts loadTask. A nonzero write status or any exception posts finishTask instead, and that
 * status stays in loadProgress.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.FileUtils;

class MemoSaveThread extends Thread {
    MemoSaveThread(MemoView view) {
        this.view = view;
    }
    final MemoView view;

    @Override
    public void run() {
        this.view.isReady = false;
        try{
            this.view.localPath = this.view.appBean.getUploadPath() + "/" + this.view.fileName;
            this.view.loadProgress = FileUtils.writeTextFile(this.view.appBean.getUploadPath(), this.view.fileName, this.view.savedText);
            if (this.view.loadProgress != 0) {
                this.view.handler.post( this.view.finishTask);
            } else {
                StorageManager db = new StorageManager(this.view);
                String putPath;
                // A new memo (openMode 0) goes to folder 1's path plus the name; otherwise the put
                // URL is built from the memo's folder id, name and parent folder.
                if(this.view.openMode==0){
                    putPath = db.getFolderPath(1) + this.view.fileName;
                }else{
                    putPath = db.buildPutUrl(this.view.folderId, this.view.fileName, this.view.parentFolder);
                }
                db.addUploadItem(this.view.localPath, putPath, "memo", "0", this.view.permission);
                db.closeDatabase();
                this.view.handler.post(this.view.loadTask);
            }
        } catch(java.lang.Exception e) {
            this.view.handler.post(this.view.finishTask);
        }
    }
}
