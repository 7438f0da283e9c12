package asia.proxure.keepdata;

/**
 * オフライン同期の状態を表すクラス
 */
public enum SyncState {
    /**
     * Only DownloadWorker and ClearFilesHandler move a folder between these states; the list only
     * reads them.
     */
    INIT,              // 初期
    WAIT,              // 同期待ち
    CHECKING,          // リスト取得中
    SYNC,              // 同期中
    NEEDCHECK,         // 要チェック
    SYNCFAILD,         // リスト取得／同期 に失敗
    DOWNLOADFINISH     // 同期完了
}
