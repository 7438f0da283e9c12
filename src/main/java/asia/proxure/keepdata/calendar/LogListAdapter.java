/*
 * Adapter that turns a list of ShareItem records into three-line rows with an icon for the
 * integrated tray, using one of two layouts chosen by remoteMode. In log mode a row shows the
 * item's name, a formatted timestamp and a localized action label built from the item type and
 * action name. Shortcuts, the favorite root and uploads to shared folders get special wording. In
 * remote mode a row shows a date from the owner field, the host and the user. Each getView call
 * also clears the flick flag that ListItemClickListener checks before acting on a tap.
 */
package asia.proxure.keepdata.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ItemType;
import asia.proxure.shareserver.ShareItem;

import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * 統合トレイ用アダプタ
 *
 */
public class LogListAdapter extends BaseAdapter {
    /**
     * Supplies the context for the timestamp format and the shared-upload strings.
     */
    final IntegratedListView listView;

    // リストに表示する項目
    private List items;

    // リスト項目を描画するためのInflater
    private LayoutInflater inflater;

    /**
     * Used for string resources, the preference store and the favorite-root label.
     */
    private Context context;

    /**
     * False gives log rows; true switches all three text lines and the flick reset to the remote
     * layout.
     */
    private boolean remoteMode = false;

    /**
     * コンストラクタ
     */
    public LogListAdapter(IntegratedListView listView, Context context, List items) {
        super();
        this.listView = listView;
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps an item type and its action name to a localized label. An unlisted type, or an action
     * not listed for its type, falls back to log_unknown, and move and restore share one label. A
     * null name also falls back, because each check calls equals on the literal.
     */
    private String getLogLabel(ItemType type, String name) {
        String label;
        if (type == ItemType.FILE) {
            if ("upload".equals(name)) {
                label = context.getString(R.string.log_upload);
            } else if ("webupload".equals(name)) {
                label = context.getString(R.string.log_webupload);
            } else if ("mod".equals(name)) {
                label = context.getString(R.string.log_modify);
            } else if ("download".equals(name)) {
                label = context.getString(R.string.log_download);
            } else if ("webdownload".equals(name)) {
                label = context.getString(R.string.log_webdownload);
            } else if ("del".equals(name)) {
                label = context.getString(R.string.log_delete);
            } else if ("rename".equals(name)) {
                label = context.getString(R.string.log_rename);
            } else if ("copy".equals(name)) {
                label = context.getString(R.string.log_copy);
            } else if ("move".equals(name) || "restore".equals(name)) {
                label = context.getString(R.string.log_move);
            } else if ("trash".equals(name)) {
                label = context.getString(R.string.log_mv_trash);
            } else if ("mode".equals(name)) {
                label = context.getString(R.string.log_change_permission);
            } else if ("weblink".equals(name)) {
                label = context.getString(R.string.log_share_link);
            } else if ("lock".equals(name)) {
                label = context.getString(R.string.log_lock);
            } else if ("unlock".equals(name)) {
                label = context.getString(R.string.log_unlock);
            } else if ("netprint".equals(name)) {
                label = context.getString(R.string.log_netprint);
            } else {
                label = context.getString(R.string.log_unknown);
            }
        } else if (type == ItemType.FOLDER) {
            if ("add".equals(name)) {
                label = context.getString(R.string.log_create);
            } else if ("del".equals(name)) {
                label = context.getString(R.string.log_delete);
            } else if ("rename".equals(name)) {
                label = context.getString(R.string.log_rename);
            } else if ("move".equals(name) || "restore".equals(name)) {
                label = context.getString(R.string.log_move);
            } else if ("trash".equals(name)) {
                label = context.getString(R.string.log_mv_trash);
            } else if ("webuplink".equals(name)) {
                label = context.getString(R.string.log_webuplink);
            } else {
                label = context.getString(R.string.log_unknown);
            }
        } else if (type == ItemType.SCHEDULE) {
            if ("add".equals(name)) {
                label = context.getString(R.string.log_add_event);
            } else if ("mod".equals(name)) {
                label = context.getString(R.string.log_mod_event);
            } else if ("del".equals(name)) {
                label = context.getString(R.string.log_del_event);
            } else {
                label = context.getString(R.string.log_unknown);
            }
        } else if (type == ItemType.PHONEBOOK) {
            if ("add".equals(name)) {
                label = context.getString(R.string.log_add_card);
            } else if ("mod".equals(name)) {
                label = context.getString(R.string.log_mod_card);
            } else if ("del".equals(name)) {
                label = context.getString(R.string.log_del_card);
            } else {
                label = context.getString(R.string.log_unknown);
            }
        } else if (type == ItemType.PBGROUP) {
            if ("add".equals(name)) {
                label = context.getString(R.string.log_add_group);
            } else if ("mod".equals(name)) {
                label = context.getString(R.string.log_mod_group);
            } else if ("del".equals(name)) {
                label = context.getString(R.string.log_del_group);
            } else {
                label = context.getString(R.string.log_unknown);
            }
        } else if (type == ItemType.CALLOUT) {
            // Call entries get a fixed label whatever their action name is.
            label = context.getString(R.string.log_outgoing_call);
        } else if (type == ItemType.CALLIN) {
            label = context.getString(R.string.log_incoming_call);
        } else {
            label = context.getString(R.string.log_unknown);
        }
        return label;
    }

    /**
     * The icon depends on the item type alone, with icon_unknown for any other type.
     */
    private void applyLogIcon(ImageView view, ShareItem item) {
        if (item.getType() == ItemType.SCHEDULE) {
            view.setImageResource(R.drawable.icon_schedule);
        } else if (item.getType() == ItemType.PHONEBOOK) {
            view.setImageResource(R.drawable.icon_phonebook);
        } else if (item.getType() == ItemType.PBGROUP) {
            view.setImageResource(R.drawable.icon_pbgroup);
        } else if (item.getType() == ItemType.CALLOUT) {
            view.setImageResource(R.drawable.icon_call);
        } else if (item.getType() == ItemType.CALLIN) {
            view.setImageResource(R.drawable.icon_incoming);
        } else if (item.getType() == ItemType.FOLDER) {
            view.setImageResource(R.drawable.icon_folder_log);
        } else if (item.getType() == ItemType.FILE) {
            view.setImageResource(R.drawable.icon_file_log);
        } else {
            view.setImageResource(R.drawable.icon_unknown);
        }
    }

    public ShareItem getEntry(int position) {
        // Every element of items must be a ShareItem for this cast to succeed.
        return (ShareItem) items.get(position);
    }

    /**
     * Only stores the flag; rows change the next time getView binds them.
     */
    public void setRemoteMode(boolean mode) {
        remoteMode = mode;
    }

    /**
     * 要素数を返す。
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * 指定された位置の要素のＩＤを返す。
     * ここではシンプルにpositionをそのまま返す実装にしている。
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * 指定された位置の要素を表すViewを返す。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused; for a non-null entry each text line and the icon are set
        // again, so nothing from its previous item remains.
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.list_com_row, null);
        }
        // A null element leaves the row's views exactly as they were.
        final ShareItem entry = getEntry(position);
        // Text項目の設定
        if (entry != null) {
            // 上段
            TextView toptext = (TextView) view.findViewById(R.id.toptext);
            toptext.setTypeface(Typeface.DEFAULT_BOLD);
            if (remoteMode) {
                // Remote rows take their date from the owner field, normalized with an empty
                // format argument.
                toptext.setText(CommonUtils.normalizeDateString(entry.getOwner(), ""));
            } else {
                toptext.setText(entry.getDisplayText());
                // A target of exactly .Favorite. is shown as the favorite root label instead of
                // the display text.
                if ("/.Favorite.".equals("/" + entry.getCalloutTarget())) {
                    toptext.setText(ResourceHelper.getFavoriteRootLabel(context));
                } else if (FileTypes.isShortcut(entry.getCalloutTarget())) {
                    String text = entry.getCalloutTarget();
                    text = text.replace(".fvrt", "");
                    // Shortcut names lose .fvrt and then their last extension, so report.pdf.fvrt
                    // becomes report.pdf and then report; a name with no dot left is kept whole.
                    int extPos = text.lastIndexOf(".");
                    if (extPos != -1) {
                        text = text.substring(0, extPos);
                    }
                    toptext.setText(text);
                }
            }
            // 中段
            TextView middletext = (TextView) view.findViewById(R.id.middletext);
            middletext.setVisibility(View.VISIBLE);
            if (remoteMode) {
                middletext.setText(entry.getHost());
            } else {
                // The timestamp comes from the path field, formatted through the
                // timestamp_calendar_log string.
                String time = CommonUtils.normalizeDateString(entry.getPath(),
                        listView.context.getString(R.string.timestamp_calendar_log));
                // An upload under /SHAREFILE also names the uploader: upload_sharefile_me when the
                // salt field equals the stored user id, otherwise the key field.
                if (entry.getExpiry().startsWith("/SHAREFILE")
                        && entry.getType() == ItemType.FILE
                        && "upload".equals(entry.getName())) {
                    if (new PrefStore(context).getUserId().equals(entry.getSalt())) {
                        middletext.setText(String.format("%s %s", time,
                                listView.context.getString(R.string.upload_sharefile_me)));
                    } else {
                        middletext.setText(String.format("%s %s", time, entry.getKey()));
                    }
                } else {
                    middletext.setText(time);
                }
            }
            // 下段
            TextView bottomtext = (TextView) view.findViewById(R.id.bottomtext);
            if (remoteMode) {
                bottomtext.setText(entry.getUser());
            } else {
                String text = getLogLabel(entry.getType(), entry.getName());
                if (entry.getType() == ItemType.SCHEDULE) {
                    // Schedule rows append the time field and phonebook rows append the status
                    // field to the label.
                    text += " " + entry.getTime();
                } else if (entry.getType() == ItemType.PHONEBOOK) {
                    text += " " + entry.getStatus();
                } else if (entry.getExpiry().startsWith("/SHAREFILE")
                        && entry.getType() == ItemType.FILE
                        && "upload".equals(entry.getName())) {
                    // The second slash-separated part of the scope goes into log_upload_sharefile:
                    // a scope of a/b gives b, and so does /b, since split yields an empty first
                    // part. With fewer than two parts the plain label stays.
                    String[] shareUser = entry.getScope().split("/");
                    if (shareUser.length >= 2) {
                        text = String.format(
                                listView.context.getString(R.string.log_upload_sharefile),
                                shareUser[1]);
                    }
                }
                bottomtext.setText(text);
            }
            // アイコン
            FrameLayout fl_icon = (FrameLayout) view.findViewById(R.id.flIcon);
            // The icon frame is made visible on each bind, like the middle line.
            fl_icon.setVisibility(View.VISIBLE);
            ImageView iv_logIcon = (ImageView) view.findViewById(R.id.ivFileIcon);
            applyLogIcon(iv_logIcon, entry);
        }
        // フリック無効化を解除
        if (remoteMode) {
            // Clearing the flag lets ListItemClickListener act on taps again. In remote mode
            // CALLOUT rows clear the call flag and every other type clears the incoming flag; in
            // log mode the log flag is cleared.
            if (entry.getType() == ItemType.CALLOUT)
                MyPanelSwitcher.setCallFlick(false);
            else
                MyPanelSwitcher.setIncomingFlick(false);
        } else
            MyPanelSwitcher.setLogFlick(false);
        return view;
    }
}
