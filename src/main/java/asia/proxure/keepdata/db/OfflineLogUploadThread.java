/*
 * Uploads stored offline log entries one at a time on a minimum-priority background thread. It
 * waits 30 seconds and retries while the network is down or after a send fails. A static fair
 * semaphore, with pendingPermits tracking its count, gates the work: start tops the permits up to
 * the number of stored logs, and each successful send consumes one. When nothing is stored the
 * thread blocks on the semaphore until releasePermit is called. stop sets stopRequested,
 * interrupts the thread and clears the thread field, which ends the run loop.
 */
package asia.proxure.keepdata.db;

import android.content.Context;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.shareserver.ShareServerClient;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * オフラインログアップロードスレッド
 *
 */
public class OfflineLogUploadThread implements Runnable {
    /**
     * Starts with no permits, so an empty store blocks the thread until releasePermit is called.
     * Being static, the semaphore is shared by every instance.
     */
    private static final Semaphore semaphore = new Semaphore(0, true);   // パーミッション数
    /**
     * Counts permits released and not yet acquired. start uses it in its top-up arithmetic, and
     * both permit methods log it.
     */
    private static int pendingPermits = 0;  // 現在のパーミッション数

    private volatile Thread thread;
    private boolean stopRequested = false;
    private Context context;

    public OfflineLogUploadThread(Context context) {
        this.context = context;
    }

    /**
     * オフラインログ アップロールドパーミッション解放
     */
    public static void releasePermit() {
        semaphore.release();
        pendingPermits++;
        AppLog.logInfo("OfflineLogUploadThread", "オフラインログ 権限解放:" + pendingPermits);
    }

    /**
     * リトライ時 スリープ
     */
    private void sleepRetry() {
        try {
            // 30秒後にリトライ
            Thread.sleep(30000L);
        } catch (InterruptedException e) {
            // An interrupt from stop ends the sleep early, and the loop condition then sees
            // stopRequested.
            e.printStackTrace();
        }
    }

    /**
     * オフラインログ アップロールドパーミッション取得
     */
    private static void acquirePermit() {
        try {
            semaphore.acquire();
            pendingPermits--;
            AppLog.logInfo("OfflineLogUploadThread", "オフラインログ 権限取得:" + pendingPermits);
        } catch (InterruptedException e) {
            // On interrupt the count is left unchanged, and run carries on to a loop check that
            // notices the stop.
            AppLog.logError("OfflineLogUploadThread", "オフラインログ 権限取得は失敗しました。");
        }
    }

    /**
     * スレッド初期化
     */
    public synchronized void start() {
        // Restarting replaces any running thread; stop makes the old one exit by interrupting it
        // and clearing the field it compares against.
        if (thread != null) {
            stop();
        }

        // 未アップロード件数に合わせてパーミッションを解放
        StorageManager sm = new StorageManager(context);
        List<AnalyticsPayload> dataList = sm.getOfflineLogs();
        int offlineLogCount = dataList.size();
        // Example: 5 stored logs and 2 pending permits release 3 more. When pending permits
        // already equal or exceed the stored count, nothing is released.
        int permitCount = offlineLogCount - pendingPermits;
        if (permitCount > 0) {
            AppLog.logInfo("OfflineLogUploadThread", "オフラインログ権限解放件数:" + permitCount);
            for (int i = 0; i < permitCount; i++) {
                releasePermit();
            }
        }

        // アップロードスレッド起動
        stopRequested = false;
        // The field is assigned before start so that run's check that thread is the current thread
        // holds from the first pass.
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        AppLog.logInfo("OfflineLogUploadThread", "OfflineLogUploadThread start!");
    }

    /**
     * スレッド停止
     */
    public synchronized void stop() {
        if (thread != null) {
            stopRequested = true;
            thread.interrupt();
            thread = null;

            AppLog.logInfo("OfflineLogUploadThread", "OfflineLogUploadThread stop!");
        }
    }

    @Override
    public void run() {
        // A thread replaced by a later start, or cleared by stop, sees thread differ from itself
        // and leaves the loop.
        while (!stopRequested && thread == Thread.currentThread()) {
            // ネットワークチェック
            if (!DialogHelper.isNetworkConnected(context)) {
                AppLog.logInfo("OfflineLogUploadThread", "圏外状態なので、オフラインログアップ待ち…");

                sleepRetry();
                continue;
            }

            // 未アップロードのオフラインログを取得
            StorageManager sm = new StorageManager(context);
            List<AnalyticsPayload> dataList = sm.getOfflineLogs();
            int size = dataList.size();

            // After the wait this pass sends nothing, since size is still 0, and the next pass
            // reads the store again.
            if (size == 0) {
                // 未アップロードのオフラインログが存在しない場合
                AppLog.logInfo("OfflineLogUploadThread", "No OfflineLog Data, Sleep");

                // パーミッションが解放されるまで待機
                acquirePermit();
            }

            boolean retryFlag = false;

            // 未アップロードのオフラインログを一件づつアップロード
            for (int i = 0; i < size && !stopRequested && thread == Thread.currentThread(); i++) {
                // ネットワークチェック
                if (!DialogHelper.isNetworkConnected(context)) {
                    // Losing the network partway through sleeps once and abandons the rest of this
                    // pass. The next pass reloads the list.
                    AppLog.logInfo("OfflineLogUploadThread", "圏外状態なので、オフラインログアップ待ち…");

                    sleepRetry();
                    break;
                }

                // The returned code alone decides whether the entry is deleted or kept for retry.
                int rtn = new ShareServerClient(context).sendHistory(dataList.get(i).toJson(), "OFFLINE_LOG", 4);
                AppLog.logInfo("OfflineLogUploadThread", String.valueOf(rtn) + ": " + dataList.get(i).toJson());

                // 結果が 0 または 406 の場合はログを削除
                if (rtn == 0 || rtn == 406) {
                    // The entry is deleted by its getVersion value, and one permit is consumed for
                    // each deleted entry. Any other code leaves the entry in place for the next
                    // pass, after the 30 second wait.
                    new StorageManager(context).deleteOfflineLog(dataList.get(i).getVersion());
                    acquirePermit();
                } else {
                    // それ以外は、リトライ対象
                    retryFlag = true;
                }
            }

            // リトライ処理
            if (retryFlag) {
                // Sleeps once per pass however many sends failed.
                sleepRetry();
            }
        }
    }
}
