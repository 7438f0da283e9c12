package asia.proxure.shareserver;

/**
 * 同期状態
 */
public enum SyncState {
    /**
     * Sync state of an item.
     */
    NORMAL,   // 同期済み
    DELETED,  // 削除
    MODIFY    // 変更
}
