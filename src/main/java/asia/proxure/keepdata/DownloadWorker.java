/*
 * Background downloader that drains OfflineService.pendingList one folder at a time. For the head
 * folder it lists the server folder recursively, deletes local copies that vanished or changed,
 * and collects new or changed files. It then downloads each file to the folder's local path and
 * records progress on the FolderInfo and in the database. Status moves from CHECKING to SYNC to
 * DOWNLOADFINISH, or back to INIT on listing errors or when offline is switched off. start() and
 * stop() own the single thread, and progress and errors reach the display through
 * OfflineService.notifyHandler, where 0 means refresh.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.os.Message;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * オフラインファイルをダウンロードするワーカー
 */
public class DownloadWorker implements Runnable {
    /**
     * Read at the top of each pass and again after every file download, so stop() takes effect
     * between files.
     */
    private boolean stopped = false;
    private Context context = null;

    /**
     * run() compares this with its own thread. After stop() then start(), the old thread sees a
     * different worker and returns even though stopped was reset to false.
     */
    private volatile Thread worker = null;

    /**
     * コンストラクター
     * @param context
     */
    public DownloadWorker(Context context) {
        this.context = context;
    }

    /**
     * Same depth-first walk as the change checker. It also returns -1 when
     * OfflineService.isRestartOnDestroy() is true or the folder's offline flag is off, and it
     * checks these at every level, so unchecking aborts even a deep listing.
     */
    private int collectFolders(String parentFolderId, FolderInfo folderConfig, List<CommFolderStatusHDP> folderList) {
        int rtn = -1;

        if (OfflineService.shareServer == null) {
            return rtn;
        }

        if (!DialogHelper.isNetworkConnected(this.context)) {
            return rtn;
        }

        if (OfflineService.isRestartOnDestroy()) {
            return rtn;
        }
        if (!folderConfig.getOffline()) {
            // 親フォルダの設定を外した
            return rtn;
        }

        // 0 means success; any other position is returned as the error code that run() maps to a
        // status and message.
        ShareState shareState = OfflineService.shareServer.matchesStatusCode(parentFolderId, 7);
        if (shareState.getPosition() == 0) {
            List<CommFolderStatusHDP> files = shareState.getItems();
            for (CommFolderStatusHDP commFolderStatusHDP : files) {
                // Items named .CHAT. or .Trash. are left out together with everything below them.
                if ("/.CHAT.".equals("/" + commFolderStatusHDP.getName()) || "/.Trash.".equals("/" + commFolderStatusHDP.getName())) {
                    // 共有資料保存、ごみ箱はこの中には含まれない
                    continue;
                }
                commFolderStatusHDP.setParentFolderId(parentFolderId);
                commFolderStatusHDP.setOfflineMode(true);
                folderList.add(commFolderStatusHDP);
                if (commFolderStatusHDP.isFolder()) {
                    // The first nonzero code from any subfolder aborts the walk.
                    rtn = collectFolders(commFolderStatusHDP.getResourceName(), folderConfig, folderList);
                    if (rtn != 0) {
                        // エラー
                        return rtn;
                    }
                }
            }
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
        // No effect while a thread exists; stopped is reset so a restart after stop() runs.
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
            // The interrupt only shortens a sleep, because sleepQuietly ignores it; the exit comes
            // from the stopped or worker check.
            workerCopy.interrupt();
        }
    }

    /**
     * スレッドの実行部分
     */
    @Override
    public void run() {
        while(true) {
            // busy is false between folders and true only while a folder is being processed.
            OfflineService.busy = false;

            // ループを終了
            if (stopped || worker != Thread.currentThread()) {
                return;
            }

            // Checked in order: an empty queue first, then network, and only then work.
            if (OfflineService.pendingList.size() == 0) {
                // 同期ファイルがいない場合
                this.sleepQuietly(1000);

            } else if (!DialogHelper.isNetworkConnected(this.context)) {
                // ネットワークが接続されていない場合
                this.sleepQuietly(1000);

            } else {
                // 同期ファイルが存在する場合
                FolderInfo folderConfig = OfflineService.pendingList.get(0);

                // An unchecked head folder is dropped from the queue without changing its status.
                if (!folderConfig.getOffline()) {
                    // 同期を外している場合
                    // 同期リストから削除
                    OfflineService.pendingList.remove(0);

                } else {
                    OfflineService.busy = true;

                    int rtnCode = 0;
                    Message msg;

                    List<CommFolderStatusHDP> files = null;

                    // 状態を検索中に変更
                    folderConfig.setStatus(SyncState.CHECKING);

                    // Lets the display show the CHECKING state before the listing starts.
                    if (OfflineService.notifyHandler != null) {
                        OfflineService.notifyHandler.sendEmptyMessage(0);
                    }

                    List<CommFolderStatusHDP> folders = new ArrayList<CommFolderStatusHDP>();

                    // ファイルリストを取得する
                    // サブフォルダを含むファイル一覧を取得
                    synchronized (folderConfig) {
                        // The change checker locks the same FolderInfo, so a folder is never
                        // listed by both workers at once. A -1 caused by lost network is caught by
                        // the network branch below; other -1 cases reach the generic branch.
                        rtnCode = collectFolders(folderConfig.getResourceName(), folderConfig, folders);

                        // 404 and 410 are both treated as a missing folder: status INIT, a
                        // refresh, and then a 404 error message.
                        if (rtnCode == 404 || rtnCode == 410) {
                            // リストが無いので INIT にもどす
                            folderConfig.setStatus(SyncState.INIT);

                            // ステータス変更の通知
                            if (OfflineService.notifyHandler != null) {
                                // 更新状態を通知する
                                OfflineService.notifyHandler.sendEmptyMessage(0);
                                // エラーの報告をする
                                OfflineService.notifyHandler.sendEmptyMessage(404);     // フォルダが存在しないエラー.
                            }

                            // ワークからも削除
                            OfflineService.pendingList.remove(folderConfig);
                            // The folder was removed by identity, so the head removal at the end
                            // of the pass is skipped.
                            continue;

                        } else if (rtnCode == 401) {
                            // 認証エラー
                            // 状態を初期に変更
                            folderConfig.setStatus(SyncState.INIT);
                            // ステータス変更の通知
                            if (OfflineService.notifyHandler != null) {
                                // 更新状態を通知する
                                OfflineService.notifyHandler.sendEmptyMessage(0);
                            }

                            // 同期リストから削除
                            OfflineService.pendingList.remove(folderConfig);
                            // ワークから全て削除
                            OfflineService.pendingList.clear();

                            // ログアウト
                            LoginView.logoutAndClear(context, 2);
                            // The whole queue is cleared before logout, so nothing else downloads
                            // with the old login.
                            continue;

                        } else if (!DialogHelper.isNetworkConnected(this.context)) {
                            // ネットワーク接続エラー
                            // 状態を初期に変更
                            folderConfig.setStatus(SyncState.INIT);
                            // ステータス変更の通知
                            if (OfflineService.notifyHandler != null) {
                                // 更新状態を通知する
                                OfflineService.notifyHandler.sendEmptyMessage(0);
                                // エラーの報告をする
                                OfflineService.notifyHandler.sendEmptyMessage(99);
                            }
                            // ワークから削除
                            OfflineService.pendingList.remove(folderConfig);
                            // A failure that coincides with lost network is reported as 99 instead
                            // of going to the generic branch.
                            continue;

                        }

                        // 何かしらのエラーが発生した場合はINITにして処理を終了
                        if (rtnCode != 0) {
                            // Any other nonzero code, for example -1 after offline was unchecked
                            // mid-listing, resets the folder to INIT without an error message.
                            folderConfig.setStatus(SyncState.INIT);

                            // ステータス変更の通知
                            if (OfflineService.notifyHandler != null) {
                                // 更新状態を通知する
                                OfflineService.notifyHandler.sendEmptyMessage(0);
                            }

                            // 同期ファイルを削除
                            OfflineService.pendingList.remove(folderConfig);
                            continue;
                        }
                    }

                    // 最新のファイル一覧を保持
                    folderConfig.folders = folders;

                    if (!OfflineService.isRestartOnDestroy()) {
                        // The fresh listing is saved before local files are pruned.
                        folderConfig.updateInDatabase(OfflineService.instance.getApplicationContext());
                    }

                    // 変更・消滅したファイルをローカルから削除する
                    for (int i = 0; i < folderConfig.files.size(); i++) {
                        // First pass: a local entry is kept only if the new listing has the same
                        // full path with an equal timestamp; otherwise its file and entry are
                        // removed. The i-- keeps the next element from being skipped. For example,
                        // files [a@1, b@2] with listing [a@1, b@3] leaves files as [a].
                        CommFolderStatusHDP fileItm = folderConfig.files.get(i);
                        boolean modify = false;
                        for (CommFolderStatusHDP itm : folderConfig.folders) {
                            if (itm.getFullPath().equals(fileItm.getFullPath())) {
                                // modify ends true here only when the entry is unchanged; an entry
                                // whose path is absent from the listing stays false and is
                                // deleted.
                                modify = itm.getTimeStamp().equals(fileItm.getTimeStamp()) ? true : false;
                                break;
                            }
                        }
                        if (!modify) {
                            // デバイスからファイルを削除
                            File tmpFile = new File(OfflineService.buildItemPath(folderConfig, fileItm.getFolderId()));
                            if (tmpFile.isFile() && tmpFile.exists()) {
                                tmpFile.delete();
                            }

                            // ファイルリストからも削除
                            folderConfig.files.remove(i--);
                        }
                    }

                    // ダウンロードするファイルのみをリストに格納
                    files = new ArrayList<CommFolderStatusHDP>();
                    // Second pass: any listed item without an unchanged local entry is new or
                    // changed. Folders go straight into files, and plain files are queued for
                    // download. Continuing the example, a is skipped and b@3 is queued.
                    for (CommFolderStatusHDP folder : folderConfig.folders) {
                        // 既存のファイルリストから同じパスのものを検索
                        boolean modify = false;
                        for (int j = 0; j < folderConfig.files.size(); j++) {
                            CommFolderStatusHDP folderItem = folderConfig.files.get(j);
                            if (folder.getFullPath().equals(folderItem.getFullPath())) {
                                modify = folder.getTimeStamp().equals(folderItem.getTimeStamp()) ? true : false;
                                if (!modify) {
                                    // 更新されたものはファイルリストから削除
                                    folderConfig.files.remove(j--);
                                }
                                break;
                            }

                        }
                        if (!modify) {
                            // 既存のファイルリストに無い、または更新されたもの
                            if (folder.isFolder()) {
                                folderConfig.files.add(folder);
                            }

                            if (!folder.isFolder()) {
                                // フォルダ以外はダウンロードリストに格納
                                files.add(folder);
                            }

                        }
                    }

                    // 同期状態に
                    OfflineService.syncItems(folderConfig);

                    folderConfig.setStatus(SyncState.SYNC);

                    // These two counters feed the "(done/total)" text that the adapter shows while
                    // the status is SYNC.
                    folderConfig.setDownloadCount((long) files.size());
                    folderConfig.setCurrDownloadCount(0);

                    if (OfflineService.notifyHandler != null) {
                        // 更新状態を通知する
                        OfflineService.notifyHandler.sendEmptyMessage(0);
                    }

                    if (!OfflineService.isRestartOnDestroy()) {
                        folderConfig.updateInDatabase(OfflineService.instance.getApplicationContext());
                    }

                    boolean downError = false;
                    // Before each file it re-checks the offline flag and free storage, and after
                    // each file it re-checks stop, restart and offline.
                    for (CommFolderStatusHDP unitFolder : files) {

                        // ファイルダウンロード中に【オフライン設定】のチェックを外されたケース
                        if (!folderConfig.getOffline()) {
                            // オフラインがOFFになったので、ローカルに保存されたファイルを全て削除
                            // ローカルファイル一覧から削除
                            folderConfig.files.clear();
                            // Same cleanup as ClearFilesHandler: plain files in the folder's
                            // directory, then the directory itself.
                            File file = new File(OfflineService.getItemPath(folderConfig));
                            if (file.isDirectory() && file.exists()) {
                                for (File f : file.listFiles()) {
                                    if (f.isFile() && f.exists()) {
                                        f.delete();
                                    }
                                }
                                file.delete();
                            }

                            // 状態を変更
                            folderConfig.setStatus(SyncState.INIT);

                            downError = true;
                            break;
                        }

                        // 端末の空き容量をチェック
                        int nPercent = CommonUtils.checkStoragePercent(20);
                        // A nonzero result stops downloading and is forwarded as the message code;
                        // the status stays SYNC.
                        if (nPercent != 0) {
                            downError = true;
                            if (OfflineService.notifyHandler != null) {
                                // エラーの報告をする
                                OfflineService.notifyHandler.sendEmptyMessage(nPercent);
                            }
                            break;
                        }

                        String savePath = OfflineService.buildItemPath(folderConfig, unitFolder.getFolderId());

                        rtnCode = OfflineService.shareServer.downloadFile(unitFolder.getResourceName(), unitFolder.getName(), unitFolder.getFileSize(), unitFolder.getTimeStamp(), savePath, "1", 6);

                        // Checked right after the download returns. The thread exits without
                        // updating status, counters or the queue.
                        if (this.stopped || worker != Thread.currentThread()) {
                            if (OfflineService.notifyHandler != null) {
                                OfflineService.notifyHandler.sendEmptyMessage(0);
                            }

                            // ループ終了
                            return;
                        }

                        // A 401 clears the whole queue and logs out; the later head removal then
                        // finds the queue empty.
                        if (rtnCode == 401) {
                            // 認証エラー
                            // ワークから全て削除
                            OfflineService.pendingList.clear();

                            // ログアウト
                            LoginView.logoutAndClear(context, 2);
                            downError = true;
                            break;

                        } else if (rtnCode != 0) {
                            // エラーの発生を通知
                            if (OfflineService.notifyHandler != null) {
                                msg = new Message();
                                // -1 is sent as 99, the same code as the network-error branch, and
                                // other codes are sent as they are. For example, a 404 produces
                                // what = 404 with arg1 = 1.
                                if (rtnCode == -1) {
                                    // ネットワークエラー
                                    msg.what = 99;
                                } else {
                                    msg.what = rtnCode;
                                }

                                // フォルダまたはファイルが存在しないエラー
                                if (rtnCode == 404) {
                                    msg.arg1 = 1;
                                }

                                OfflineService.notifyHandler.sendMessage(msg);
                                OfflineService.busy = false;
                            }
                            downError = true;

                            break;
                        }

                        // 取得ファイル数を更新
                        folderConfig.setCurrDownloadCount(folderConfig.getCurrDownloadCount() + 1);

                        // ダウンロード後のパスを格納(ローカルフォルダのパスを付与)
                        unitFolder.setResourceName("/LOCALFOLDER" + unitFolder.getResourceName());
                        // Adding the entry to files lets the next pass's pruning treat the file as
                        // held locally.
                        folderConfig.files.add(unitFolder);

                        if (OfflineService.notifyHandler != null) {
                            // 更新状態を通知する
                            OfflineService.notifyHandler.sendEmptyMessage(0);
                        }

                        if (!OfflineService.isRestartOnDestroy()) {
                            // Both records are written after every file rather than once at the
                            // end.
                            folderConfig.updateJsonInDatabase(OfflineService.instance.getApplicationContext());

                            folderConfig.addDoneItem(OfflineService.instance.getApplicationContext(), unitFolder);
                        }

                        // When a restart is pending, the file just saved is deleted and the loop
                        // stops with downError set.
                        if (OfflineService.isRestartOnDestroy()) {
                            // ダウンロードしたファイルを消して終わる
                            File file = new File(savePath);
                            if (file.exists()) {
                                file.delete();
                            }

                            downError = true;
                            break;
                        }

                        // The offline flag is re-checked after the download, so unchecking during
                        // a long file still removes everything once that file finishes.
                        if (!folderConfig.getOffline()) {
                            // オフラインがOFFになったので、ローカルに保存されたファイルを全て削除
                            // ローカルファイル一覧から削除
                            folderConfig.files.clear();
                            File file = new File(OfflineService.getItemPath(folderConfig));
                            if (file.isDirectory() && file.exists()) {
                                for (File f : file.listFiles()) {
                                    if (f.isFile() && f.exists()) {
                                        f.delete();
                                    }
                                }
                                file.delete();
                            }

                            folderConfig.setStatus(SyncState.INIT);

                            downError = true;
                            break;
                        }
                    }

                    // 最終的に更新
                    OfflineService.syncItems(folderConfig);


                    // エラーが発生した場合以外は完了とする
                    if (folderConfig.getStatus() != SyncState.INIT && !downError) {
                        // DOWNLOADFINISH only when the loop ran without a break and the status was
                        // not reset to INIT; storage and download errors leave SYNC in place.
                        folderConfig.setStatus(SyncState.DOWNLOADFINISH);
                    }

                    if (!OfflineService.isRestartOnDestroy()) {
                        folderConfig.updateInDatabase(OfflineService.instance.getApplicationContext());
                    }

                    // 同期リストから削除
                    if (OfflineService.pendingList != null && OfflineService.pendingList.size() > 0) {
                        // Removes by index, assuming the head is still this folder; after a 401
                        // the queue is already empty and nothing is removed.
                        OfflineService.pendingList.remove(0);
                    }

                    if (OfflineService.notifyHandler != null) {
                        // 更新状態を通知する
                        OfflineService.notifyHandler.sendEmptyMessage(0);
                    }

                }

            }

        }
    }
}
