/*
 * List adapter for the offline settings screen: one row per FolderInfo, showing an icon, the
 * display name, the remaining time limit and the sync status. Its checkbox and sync button hand
 * the row position to CheckChangeListener and SyncClickListener. The static refreshItems unchecks
 * folders whose limit has run out and posts each affected folder to the static handler. Remaining
 * times come from CommonUtils' status value, counted in hours, and its last update time.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.shareserver.FolderType;
import jp.co.nsw.appnow.R;

/**
 * オフライン保存同期設定画面の一覧用アダプター
 */
public class OfflineItemAdapter extends ArrayAdapter<FolderInfo> {
    /**
     * Raw list shared with the click listeners, which index it by row position; the rows and their
     * count are read from it too, so setItems swaps what is shown.
     */
    List items = null;
    Context context = null;

    /**
     * Static so that refreshItems and CheckChangeListener can post to it; each message carries a
     * FolderInfo in obj.
     */
    public static Handler handler = null;

    private LayoutInflater inflater;

    // コンストラクター
    public OfflineItemAdapter(Context context, List<FolderInfo> items) {
        // getCount and getView read this.items, not the list held by ArrayAdapter.
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * アイテムデータの設定
     * @param items
     */
    public void setItems(List<FolderInfo> items) {
        // Only this.items is replaced; notifyDataSetChanged then redraws the rows from the new
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counted from this.items, so a null list would throw here.
        return items.size();
    }

    /**
     * 制限期限の文字列取得
     * @param context
     * @param limitTime
     * @param targetType
     * @return
     */
    private static String getLimitInfo(Context context, int limitTime, FolderType targetType) {
        // 端末のオフラインを見る
        if (targetType == FolderType.FOLDER) {
           // For a FOLDER the limit equals the device status value, so limit below is 0 and the
           // remaining time is simply the time until the last update time.
           limitTime = CommonUtils.getInstance().getStatus();
        }

        String rtn = context.getString(R.string.offline_info_limit_time);
        // With a device status of 0, a FOLDER always shows "no limit".
        if (limitTime == 0) {
            // 無制限とする
            rtn += context.getString(R.string.offline_info_time_nolimit);
        } else {
            // 端末設定の制限時間との差分
            int limit = limitTime - CommonUtils.getInstance().getStatus();
            // 残り秒を取得(切り捨て)
            long limitSec = (CommonUtils.getInstance().getLastUpdateTime() - System.currentTimeMillis())/1000 + (limit * 60 * 60);
            rtn += formatRemainingTime(context, limitSec);
        }
        return rtn;
    }

    /**
     * 制限時間の文字列フォーマット
     * @param context
     * @param limitSec
     * @return
     */
    private static String formatRemainingTime(Context context, long limitSec) {
        String rtn = "";
        // Any time already passed shows the "none" text.
        if (limitSec < 0) {
            rtn = context.getString(R.string.offline_info_time_none);
            return rtn;
        }

        // Whole minutes; the branches below pick the two largest units.
        long limitTimes = limitSec / 60;

        // Example: 90000 s is 1500 min, and 1500/1440 = 1, so this shows 1 day and (1500/60)%24 =
        // 1 hour. 3725 s is 62 min, which gives 1 hour 2 min.
        if (limitTimes/(60*24) > 0) {
            // 残りの日数を計算
            long day = limitTimes / (60*24);
            // 残りの時間を計算
            long hour = (limitTimes / 60) % 24;
            rtn = context.getString(R.string.offline_info_time_day, day, hour);

        } else if (limitTimes / 60 > 0) {
            // 残りの時間を計算
            long hour = limitTimes / 60;
            // 残りの分を計算
            long min = limitTimes % 60;
            rtn = context.getString(R.string.offline_info_time_hour, hour, min);

        } else if (limitTimes > 0) {
            // 残りの分を計算
            long min = limitTimes;
            // 残りの秒を計算
            long sec = limitSec % 60;
            rtn = context.getString(R.string.offline_info_time_min, min, sec);

        } else if (limitSec >= 0) {
            // Only reached for 0 to 59 seconds.
            long sec = limitSec % 60;
            rtn = sec + context.getString(R.string.offline_info_time_sec);
        } else {
            rtn = context.getString(R.string.offline_info_time_none);
        }

        return rtn;
    }

    /**
     * ステータス文字列を取得する
     * @param context
     * @param folderInfo
     * @return
     */
    private String getStatusText(Context context, FolderInfo folderInfo) {
        // Each SyncState maps to one string; any state not listed gives an empty string.
        String rtn = "";
        if (folderInfo.getStatus() == SyncState.INIT) {
            // 初期(未同期)
            rtn = context.getString(R.string.offline_info_download_init);
        } else if (folderInfo.getStatus() == SyncState.WAIT) {
            // 同期待ち
            rtn = context.getString(R.string.offline_info_download_wait);
        } else if (folderInfo.getStatus() == SyncState.CHECKING) {
            // ファイルリスト取得中
            rtn = context.getString(R.string.offline_info_download_checking);
        } else if (folderInfo.getStatus() == SyncState.SYNC) {
            // 同期待ち
            // 同期中
            if (OfflineService.getPendingList() != null && OfflineService.getPendingList().size() > 0 && folderInfo == OfflineService.getPendingList().get(0)) {
                // SYNC reads as downloading only for the identical object at the head of the
                // pending list; other SYNC folders get the other text.
                rtn = context.getString(R.string.offline_info_download_downloading);
            } else {
                rtn = context.getString(R.string.offline_info_download_download_out);
            }
        } else if (folderInfo.getStatus() == SyncState.NEEDCHECK) {
                // 要チェック
            rtn = context.getString(R.string.offline_info_download_needcheck);
        } else if (folderInfo.getStatus() == SyncState.SYNCFAILD) {
                // リスト取得／同期 に失敗
            rtn = context.getString(R.string.offline_info_download_failed);
        } else if (folderInfo.getStatus() == SyncState.DOWNLOADFINISH) {
            // DL完了
            rtn = context.getString(R.string.offline_info_download_finish);
        }

        return rtn;
    }

    /**
     * 一覧を更新する
     * 制限時間を超えたものは、同期をOFFにして、同期してきたファイルを削除する
     */
    public static void refreshItems() {
        // Once the device limit has passed and my-folder offline is enabled, every checked folder
        // in OfflineService.folderList is unchecked and posted to the handler.
        if (isLimitReached()) {
            if (CommonUtils.getInstance().getUseOfflineMyFolder()) {
                for (FolderInfo folderInfo : OfflineService.folderList) {
                    // 同期がONになっているものを探す
                    if (folderInfo.getOffline()) {
                        // オフライン化OFFにする
                        folderInfo.setOffline(false);
                        // 一覧に通知
                        if (handler != null) {
                            Message message = new Message();
                            message.obj = folderInfo;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }
        // Shared folders are checked against their own expiry whether or not the device limit has
        // passed.
        if (CommonUtils.getInstance().getUseOfflineShareFolder()) {
            for (FolderInfo folderInfo : OfflineService.shareFolderList) {
                // 同期がONになっているもので期限が切れているものを探す
                if (folderInfo.getOffline() && isExpired(folderInfo.getExpireTime())) {
                    // A folder with flag 2 stays checked but is still posted, so the handler
                    // receives it as well.
                    if (folderInfo.getOfflineFlg() != 2) {
                        // 必須アプリ以外の場合のみチェックを外す
                        // オフライン化OFFにする
                        folderInfo.setOffline(false);
                    }
                    // 一覧に通知
                    if (handler != null) {
                        Message message = new Message();
                        message.obj = folderInfo;
                        handler.sendMessage(message);
                    }

                }
            }
        }

    }

    /**
     * 期限が切れているかチェック
     * @param expireTime
     * @return
     */
    private static boolean isExpired(int expireTime) {
        // The name is kept, but the result means "expired". An expireTime of 0 never expires.
        boolean isUnlimited = false;

        if(expireTime == 0) {
            isUnlimited = false;
        } else {
            // 制限時間を設定
            int limitTime = expireTime - CommonUtils.getInstance().getStatus();

            // 制限時間を秒に変換
            long limitSec = limitTime * 60L * 60L;
            // ミリ秒に変換
            long limitMSec = 1000 * limitSec;

            // 残りミリ秒を取得
            long remainTime = (CommonUtils.getInstance().getLastUpdateTime() - System.currentTimeMillis()) + limitMSec;

            // Remaining = (last update - now) + (expireTime - status) hours in ms. For example,
            // expire 24, status 24 and an update one minute ago give -60000, which counts as
            // expired.
            if (remainTime < 0) {
                isUnlimited = true;
            } else {
                isUnlimited = false;
            }

        }

        return isUnlimited;
    }

    /**
     * 制限時間を超えていたら同期はしない
     * @return
     */
    private static boolean isLimitReached() {
        boolean isUnlimited = false;

        // A status of 0 means no device limit; otherwise the limit is reached as soon as the last
        // update time lies in the past.
        if(CommonUtils.getInstance().getStatus() == 0) {
            isUnlimited = false;
        } else {
            // 制限期限の時刻
            long gotDate = CommonUtils.getInstance().getLastUpdateTime();

            // 日時の差分を計算
            long diffMsec = gotDate - System.currentTimeMillis();

            if (diffMsec < 0) {
                // 制限時間をすぎていたら同期しない
                isUnlimited = true;
            } else {
                isUnlimited = false;
            }
        }
        return isUnlimited;
    }

    /*
     * アイテム描画処理
     */
    /* (非 Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // アイテムが取得できない場合はnullを返す
        if (items != null && position < items.size()) {

        } else {
            // A null list or an out-of-range position yields no view.
            convertView = null;
            return convertView;
        }

        ItemViewHolder holder = null;

        // A new row is inflated without a parent and gets its holder bound once; a reused row gets
        // its holder back from the tag.
        if (convertView == null) {
            // 行を膨らませる
            convertView = inflater.inflate(R.layout.offline_setting_row, null);

            // holder(ViewHolder)をセットする
            holder = new ItemViewHolder();
            holder.bindViews(convertView, holder);
        } else {
            // holder（ViewHolder）を取得する
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Data comes from items, the list that the listeners use.
        FolderInfo folderInfo = (FolderInfo) items.get(position);

        if(folderInfo.getFolderType() == FolderType.FOLDER) {
            holder.icon.setImageResource(R.drawable.icon_folder);
        } else {
            holder.icon.setImageResource(R.drawable.icon_folder_share);
        }

        // 第1行目（表示名）
        holder.topText.setText(folderInfo.getDisplayName(getContext()));

        // 第2行目（制限）
        holder.middleText.setText(getLimitInfo(getContext(), folderInfo.getExpireTime(), folderInfo.getFolderType()));

        // 第3行目をボールドにする
        holder.bottomText.setTypeface(Typeface.DEFAULT_BOLD);
        // 第3行目（ダウンロード状態、同期中は同期済みファイル数／ダウンロード対象ファイル数を表示する）
        String bottomStatus = getStatusText(getContext(), folderInfo);
        // Example: 3 of 10 files downloaded shows the SYNC text followed by "(3/10)".
        if (folderInfo.getStatus() == SyncState.SYNC) {
            bottomStatus += "(";
            bottomStatus += folderInfo.getCurrDownloadCount();
            bottomStatus += "/";
            bottomStatus += folderInfo.getDownloadCount();
            bottomStatus += ")";
        }
        holder.bottomText.setText(bottomStatus);


        holder.checkBox.setChecked(folderInfo.getOffline());
        // New listeners on every bind, because a reused row may now show a different position.
        holder.checkBox.setOnClickListener(new CheckChangeListener(this, position));
        holder.syncButton.setEnabled(folderInfo.getOffline());
        holder.syncButton.setOnClickListener(new SyncClickListener(this, position));

        // The global disable wins over everything. Next, FOLDER rows follow the my-folder setting,
        // and shared rows follow the share setting and then their own flag.
        if (CommonUtils.getInstance().getDisableOffline()) {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(false);
            holder.syncButton.setEnabled(false);
        } else {
            if (folderInfo.getFolderType() == FolderType.FOLDER) {
                // 端末保存のオフライン設定を見る
                boolean bFlg = CommonUtils.getInstance().getUseOfflineMyFolder();

                holder.checkBox.setEnabled(bFlg);
                if(!bFlg) {
                    // 未選択にして編集させない
                    holder.checkBox.setChecked(bFlg);
                    // Only when the setting is off; otherwise the sync button keeps its enabled
                    // state from the offline flag.
                    holder.syncButton.setEnabled(bFlg);
                }
            } else {
                if (CommonUtils.getInstance().getUseOfflineShareFolder()) {
                    // Flag 0 locks the row unchecked, flag 2 locks it checked, and flag 1 leaves
                    // it editable.
                    if (folderInfo.getOfflineFlg() == 0) {
                        // チェック、同期ボタン使用しない
                        holder.checkBox.setEnabled(false);
                        holder.checkBox.setChecked(false);
                        holder.syncButton.setEnabled(false);
                    } else if (folderInfo.getOfflineFlg() == 2) {
                        // チェック使用しない
                        holder.checkBox.setEnabled(false);
                        // チェックON
                        folderInfo.setOffline(true);
                        // setOffline(true) above changes the data while drawing, so a folder with
                        // flag 2 becomes offline as soon as it is shown.
                        holder.checkBox.setChecked(true);
                    } else if (folderInfo.getOfflineFlg() == 1) {
                        // variable
                        holder.checkBox.setEnabled(true);
                    }
                } else {
                    // オフライン保存を使用しない
                    holder.checkBox.setEnabled(false);
                    // With share offline disabled, a shared row is shown unchecked, but its
                    // FolderInfo is left unchanged.
                    holder.checkBox.setChecked(false);
                    holder.syncButton.setEnabled(false);
                }
            }
        }

        return convertView;

    }
}
