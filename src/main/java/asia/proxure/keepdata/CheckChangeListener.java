/*
 * Row checkbox listener: it copies the checkbox state into the FolderInfo at its row position.
 * When unchecking, it posts that FolderInfo in msg.obj to OfflineItemAdapter.handler for local
 * cleanup. Finally it sends message 0 to notifyHandler so the list refreshes.
 */
package asia.proxure.keepdata;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

/**
 * オフライン保存・設定画面の一覧 チェックボックスのクリックリスナー
 */
class CheckChangeListener implements View.OnClickListener {
    final OfflineItemAdapter adapter;

    /**
     * Captured when getView bound the row. adapter.items is read at click time, so after setItems
     * the same index refers to the new list.
     */
    private final int position;

    CheckChangeListener(OfflineItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        boolean enabled = checkBox.isChecked();

        // 一覧のデータを更新
        ((FolderInfo) adapter.items.get(position)).setOffline(enabled);

        // オフラインがOFFのものはローカルに保存されたファイルを消す
        if (!enabled && OfflineItemAdapter.handler != null) {
            // 削除を呼び出す
            Message msg = new Message();
            msg.obj = adapter.items.get(position);
            OfflineItemAdapter.handler.sendMessage(msg);
        }

        if (OfflineService.notifyHandler != null) {
            // 更新状態を通知する
            OfflineService.notifyHandler.sendEmptyMessage(0);
        }
    }
}
