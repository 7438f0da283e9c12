/*
 * Handler running on the given looper. For the FolderInfo in msg.obj it empties the folder's files
 * list, deletes the plain files in its local directory and then the directory, and resets its
 * status to INIT. It does nothing when that folder is the head of the pending list and in the
 * middle of a sync.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/**
 * オフラインを解除したフォルダのローカルファイルを削除するハンドラー
 */
class ClearFilesHandler extends Handler {

    ClearFilesHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Set on every message, including one with a null obj.
        OfflineService.enabled = true;

        FolderInfo folderInfo = (FolderInfo) msg.obj;

        if (folderInfo == null) {
            return;
        }

        boolean bFromSync = false;
        // True only when this exact object is the head of the pending list, which is the folder
        // DownloadWorker is processing.
        if (OfflineService.getPendingList() != null && OfflineService.getPendingList().size() > 0 && folderInfo == OfflineService.getPendingList().get(0)) {
            bFromSync = true;
        }
        // 処理中のフォルダは削除しない
        if (folderInfo.getStatus() != SyncState.INIT && folderInfo.getStatus() != SyncState.DOWNLOADFINISH && folderInfo.getStatus() != SyncState.WAIT && bFromSync) {
            // Skipped only for the head folder in CHECKING, SYNC, NEEDCHECK or SYNCFAILD; any
            // folder that is not the head is always cleared.
            return;
        }
        // 削除
        folderInfo.files.clear();
        // ローカルファイル一覧から削除
        File file = new File(OfflineService.getItemPath(folderInfo));
        if (file.isDirectory() && file.exists()) {
            // Only plain files directly inside the folder's directory are deleted.
            for (File f : file.listFiles()) {
                if (f.isFile() && f.exists()) {
                    f.delete();
                }
            }
            // 親のディレクトリも削除する
            file.delete();
        }

        folderInfo.setStatus(SyncState.INIT);
    }
}
