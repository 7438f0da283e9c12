/*
 * Background poller for the offline task queue: each pass takes the head of
 * OfflineService.taskList, recursively lists that folder from the share server, stores the listing
 * on the FolderInfo and asks OfflineService.syncItems whether anything changed. The static
 * OfflineService fields are the shared state, and the static started flag collects "something
 * changed" across passes. When a pass empties the queue with started still true, it posts message
 * 1 to OfflineSyncController.syncTriggerHandler. start() and stop() own the single worker thread,
 * and run loops until stopped is set.
 */
package asia.proxure.keepdata;

import android.content.Context;

import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderType;
import asia.proxure.shareserver.SyncState;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.List;

/**
 * オフラインファイルをチェックするワーカー
 */
public class ChangeCheckWorker implements Runnable {
    /**
     * Set by stop() and re-read once per loop pass, so the loop ends only after the current pass
     * finishes.
     */
    private boolean stopped = false;
    private Context context = null;

    /**
     * Null means no thread is running; start() and stop() test it under the object lock.
     */
    private volatile Thread worker = null;

    /**
     * コンストラクター
     * @param context
     */
    public ChangeCheckWorker(Context context) {
        this.context = context;
    }

    /**
     * Depth-first walk that appends every item, folders included, each folder's children right
     * after it. For example, a folder holding x then folder B (holding y) yields [x, B, y]. It
     * returns 0 on success, -1 when there is no server or no network, or the server's nonzero
     * position code. folderType is only passed down. On error, items collected so far stay in
     * folderList.
     */
    private int collectFolders(String parentFolderId, FolderType folderType, List<CommFolderStatusHDP> folderList) {
        int rtn = -1;

        if (OfflineService.shareServer == null) {
            return rtn;
        }

        if (!DialogHelper.isNetworkConnected(this.context)) {
            return rtn;
        }

        // A position of 0 means the listing succeeded; any other value is returned as the error
        // code that run() branches on, such as 404 or 401.
        ShareState shareState = OfflineService.shareServer.matchesStatusCode(parentFolderId, 7);
        if (shareState.getPosition() == 0) {
            List<CommFolderStatusHDP> files = shareState.getItems();
            for (CommFolderStatusHDP commFolderStatusHDP : files) {
                // The "/" prefix compares the item name against the two excluded special folders,
                // so items named .CHAT. or .Trash. are skipped along with their contents.
                if ("/.CHAT.".equals("/" + commFolderStatusHDP.getName()) || "/.Trash.".equals("/" + commFolderStatusHDP.getName())) {
                    // 共有資料保存、ごみ箱はこの中には含まれない
                    continue;
                }
                // Each item records which folder it was listed from and is marked for offline mode
                // before it is kept.
                commFolderStatusHDP.setParentFolderId(parentFolderId);
                commFolderStatusHDP.setOfflineMode(true);
                folderList.add(commFolderStatusHDP);
                if (commFolderStatusHDP.isFolder()) {
                    // The first nonzero code from any nested folder aborts the whole walk and is
                    // passed straight up.
                    rtn = collectFolders(commFolderStatusHDP.getResourceName(), folderType, folderList);
                    if (rtn != 0) {
                        // エラー
                        return rtn;
                    }
                }
            }
            // Reached only when every nested call returned 0; an empty folder also gives 0 and
            // adds nothing.
            rtn = 0;
        } else {
            rtn = shareState.getPosition();
        }
        return rtn;
    }

    /**
     * 指定時間、スレッドを眠らせる
     * @param sleepTime
     */
    private void sleepQuietly(long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException excep) {
        }
    }

    /**
     * 開始
     */
    public synchronized void start() {
        // Repeated calls while a thread exists do nothing. stopped is reset so that a start after
        // stop() actually loops.
        if (worker == null) {
            stopped = false;
            // スレッドの作成
            worker = new Thread(this);
            // スレッドの優先順位を最低にしてスレッドを立ち上げる
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
        }
    }

    /**
     * 停止
     */
    public synchronized void stop() {
        if (worker != null) {
            stopped = true;
            // ここでスレッドを切る
            Thread workerCopy = worker;
            worker = null;
            // The interrupt only cuts a one-second sleep short, because sleepQuietly swallows it;
            // the loop then ends when it next reads stopped.
            workerCopy.interrupt();
        }
    }

    /**
     * スレッドの実行部分
     */
    @Override
    public void run() {
        // Each pass handles at most the head task, and idle passes poll once a second.
        while(!stopped) {
            if (!DialogHelper.isNetworkConnected(this.context)) {
                // ネットワークが接続されていない場合
                this.sleepQuietly(1000);
                continue;
            }

            // While the queue is empty, started is cleared, so the completion message needs a new
            // change before it fires again.
            if (OfflineService.taskList.size() == 0) {
                // タスクリストが無い場合は待機する
                OfflineService.started = false;
                this.sleepQuietly(1000);
                continue;
            }

            // タスクリストが存在する場合は、リストを取得
            FolderInfo folderConfig = OfflineService.taskList.get(0);
            int rtnCode = 0;

            // Message 0 asks the listener to refresh its display; it is sent before and after the
            // listing.
            if (OfflineService.notifyHandler != null) {
                // 更新状態を通知する
                OfflineService.notifyHandler.sendEmptyMessage(0);
            }

            List<CommFolderStatusHDP> folders = new ArrayList<CommFolderStatusHDP>();

            // サブフォルダを含むファイル一覧を取得
            synchronized (folderConfig) {
                // DownloadWorker also locks the same FolderInfo while listing, so the two workers
                // never list one folder at the same time.
                rtnCode = collectFolders(folderConfig.getResourceName(), folderConfig.getFolderType(), folders);

                // A 404 falls through: whatever was collected is kept, and the folder is marked
                // deleted further down.
                if (rtnCode == 404) {
                    // サーバー側で削除されている場合は後続で状態を更新する
                } else if (rtnCode == 401) {
                    // 認証エラー
                    // タスクリストから削除
                    OfflineService.taskList.remove(folderConfig);
                    // ワークから全て削除
                    OfflineService.taskList.clear();
                    // ログアウト
                    LoginView.logoutAndClear(context, 2);
                    // Skips the rest of the pass; the queue is already empty, so the next passes
                    // idle.
                    continue;

                } else if (rtnCode != 0) {
                    // タスクリストから削除
                    OfflineService.taskList.remove(folderConfig);
                    // The failed task is removed by identity and not retried; syncItems and the
                    // database update are skipped.
                    continue;
                }
            }

            // 最新のファイル一覧を保持
            folderConfig.folders = folders;

            if (OfflineService.notifyHandler != null) {
                // 更新状態を通知する
                OfflineService.notifyHandler.sendEmptyMessage(0);
            }

            // 同期状態に(更新状態の確認)
            boolean bChange = OfflineService.syncItems(folderConfig);

            // started stays true until the queue drains or a later pass clears it, so one changed
            // folder is enough for the completion message.
            if (bChange) {
                OfflineService.started = true;
            }

            if (rtnCode == 404) {
                // 同期登録されている情報がサーバー側で削除された場合
                OfflineService.started = true;
                // A folder in MODIFY keeps that state; any other state becomes DELETED. started is
                // set either way.
                if (folderConfig.getOfflineStatus() != SyncState.MODIFY) {
                    // 変更中でなければ削除状態にする
                    folderConfig.setOfflineStatus(SyncState.DELETED);
                }
            }

            // With offline off, this overrides both settings of started above.
            if (!folderConfig.getOffline()) {
                // 同期OFFの場合は通知しない
                OfflineService.started = false;
            }

            // The database is not written while OfflineService.isRestartOnDestroy() is true.
            if (!OfflineService.isRestartOnDestroy()) {
                folderConfig.updateInDatabase(OfflineService.instance.getApplicationContext());
            }

            // タスクリストから削除
            if (OfflineService.taskList.size() > 0) {
                // Removes by index, with the head assumed to still be folderConfig; the size check
                // avoids an exception if the queue was emptied during the pass.
                OfflineService.taskList.remove(0);
            }

            // started can carry over from earlier passes, so the message fires on the pass that
            // empties the queue after any change.
            if (OfflineService.started && OfflineService.taskList.size() == 0) {
                // 取得完了通知
                OfflineSyncController.syncTriggerHandler.sendEmptyMessage(1);
            }

        }
    }
}
