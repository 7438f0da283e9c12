/*
 * Sync button listener: it always clears OfflineService.enabled, then either shows a network error
 * dialog or queues the row's FolderInfo through OfflineService.addPending.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnow.R;

/**
 * オフライン保存・設定画面の一覧 同期ボタンのクリックリスナー
 */
class SyncClickListener implements View.OnClickListener {
    final OfflineItemAdapter adapter;

    private final int position;

    SyncClickListener(OfflineItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        // Cleared even when the network check fails; ClearFilesHandler sets it back to true
        // whenever it handles a message.
        OfflineService.enabled = false;

        // ネットワーク接続チェック
        if (!DialogHelper.isNetworkConnected(adapter.context)) {
            // ネットワークエラーダイアログを表示
            AlertDialog.Builder errorBilder = new AlertDialog.Builder(adapter.context);
            errorBilder.setTitle(R.string.offline_dialog_title_error);
            errorBilder.setMessage(R.string.offline_dialog_message_networkerror);
            errorBilder.setPositiveButton(R.string.btn_com_ok, null);
            errorBilder.show();
        } else {
            // 同期待ちに追加する
            OfflineService.addPending((FolderInfo) adapter.items.get(position));
        }
    }
}
