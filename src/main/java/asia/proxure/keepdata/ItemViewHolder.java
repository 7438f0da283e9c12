/*
 * Caches one list row's icon, three text lines, offline checkbox and sync button, so getView looks
 * them up only once per inflated row. bindViews fills the holder and stores it as the row's tag,
 * and OfflineItemAdapter reads the tag back when it reuses a row.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

/**
 * 保存同期設定画面のフォルダ一覧用の行ビュー保持クラス
 */
class ItemViewHolder {

    /**
     * Shows and toggles the row's offline flag; getView attaches a fresh click listener on every
     * bind.
     */
    CheckBox checkBox;

    /** アイコン */
    ImageView icon;
    /** フォルダ名 */
    TextView topText;
    /** 残り日数 */
    TextView middleText;
    /** 状態 */
    TextView bottomText;
    /** 手動同期ボタン */
    ImageButton syncButton;

    /**
     * 各UIリソースをバインドする(VIEW HOLDER パターン)
     * @param view
     * @param holder
     */
    public void bindViews(View view, ItemViewHolder holder) {
        // 各UIリソースをバインドして保持
        holder.icon = (ImageView) view.findViewById(R.id.ivFolderIcon);
        holder.topText = (TextView) view.findViewById(R.id.toptext);
        holder.middleText = (TextView) view.findViewById(R.id.middletext);
        holder.bottomText = (TextView) view.findViewById(R.id.bottomtext);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkboxCanDownload);
        // A missing id leaves the field null, and getView would then fail on first use.
        holder.syncButton = (ImageButton) view.findViewById(R.id.btnItemSync);

        // 任意のデータはsetTagメソッドを利用
        view.setTag(holder);
    }
}
