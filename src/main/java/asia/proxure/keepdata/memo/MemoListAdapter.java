/*
 * Supplies the memo list's rows in two layouts. During year/month navigation (noHeader set and
 * navStack depth 0 or 1), each row is a link naming a year or a month. Otherwise rows show a
 * memo's update date and decoded title, plus a menu button. In header mode, row 0 is an extra
 * new-note header and each data row sits one index below its position, an offset that getCount,
 * getFolderStatus and getView all apply. Each row's listeners call back into the activity with the
 * row index.
 */
package asia.proxure.keepdata.memo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.List;
import java.util.Locale;

import jp.co.nsw.appnow.R;

class MemoListAdapter extends BaseAdapter {
    final BinderMemoListActivity activity;
    /**
     * When true there is no header row, and positions map straight to item indexes.
     */
    boolean noHeader;
    /**
     * Holds the list passed in, not a copy, so changes made through the activity's notes reference
     * show on the next bind.
     */
    private List items;
    private String headerText;
    private Context context;
    private LayoutInflater inflater;

    public MemoListAdapter(BinderMemoListActivity activity,
                           Context context,
                           List items) {
        super();
        headerText = "";
        noHeader = false;
        this.activity = activity;
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService("layout_inflater");
    }

    void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    void setNoHeader(boolean noHeader) {
        this.noHeader = noHeader;
    }

    private String displayName(String name) {
        // strip the 35-character prefix of stored memo names
        if (name.length() >= 35) {
            name = name.substring(35);
        }
        return CommonUtils.urlDecode(name);
    }

    public CommFolderStatusHDP getFolderStatus(int index) {
        CommFolderStatusHDP commFolderStatusHDP;
        // In header mode index 0 is the header, so index 1 maps to items[0]; callers must pass 1
        // or more in that mode.
        if (noHeader) {
            commFolderStatusHDP = (CommFolderStatusHDP) items.get(index);
        } else {
            commFolderStatusHDP = (CommFolderStatusHDP) items.get(index - 1);
        }
        return commFolderStatusHDP;
    }

    public int getCount() {
        int i;
        // One extra row accounts for the header, so an empty list still shows one row in header
        // mode.
        if (noHeader) {
            i = items.size();
        } else {
            i = items.size() + 1;
        }
        return i;
    }

    public Object getItem(int index) {
        return getFolderStatus(index);
    }

    public long getItemId(int index) {
        return index;
    }

    @SuppressLint({"InflateParams"})
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A row is inflated only when no recycled view is offered.
            view = inflater.inflate(R.layout.bindermemolist_row, null);
        }
        CommFolderStatusHDP item = null;
        if (noHeader) {
            item = (CommFolderStatusHDP) items.get(index);
        } else if (index >= 1) {
            item = (CommFolderStatusHDP) items.get(index - 1);
        }
        TextView topText = (TextView) view.findViewById(R.id.toptext);
        TextView bottomText = (TextView) view.findViewById(R.id.bottomtext);
        ImageButton menuButton = (ImageButton) view.findViewById(R.id.ibDropMenu);
        // The menu button is hidden by default and made visible only for memo rows.
        menuButton.setVisibility(8);
        String topStr;
        if (noHeader && activity.navStack.size() <= 1) {
            String bryear;
            String brmonth;
            // Depth 0 lists years: the row name is the year, and month 1 and day 1 are passed so
            // formatYearMonth can build a date.
            if (activity.navStack.size() == 0) {
                bryear = item.getName();
                brmonth = "1";
                topText.setText(CommonUtils.formatYearMonth(bryear, brmonth, "1",
                        context.getString(R.string.year_jp)));
            } else if (Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                bryear = (String) activity.navStack.get(0);
                brmonth = item.getName();
                topText.setText(CommonUtils.formatYearMonth(bryear, brmonth, "1",
                        context.getString(R.string.binder_month_format)));
            } else {
                // The row name must parse as an integer here.
                topText.setText(CommonUtils.getMonthName(Integer.valueOf(item.getName()).intValue()));
            }
            topText.setTextColor(activity.getResources().getColor(R.color.links_blue));
            topText.setPadding(0, 16, 0, 16);
            bottomText.setVisibility(8);
        } else if (index != 0 || noHeader) {
            topStr = item.getDate();
            topText.setText(CommonUtils.normalizeDateString(topStr,
                    context.getString(R.string.binder_note_update_time)));
            topStr = item.getName();
            bottomText.setText(displayName(topStr));
            // -16777216 is 0xFF000000, opaque black.
            bottomText.setTextColor(-16777216);
            menuButton.setVisibility(0);
        } else {
            // The header row shows the binder name on top and, below it, the new-note text and the
            // greater-than string joined by a space.
            topText.setText(headerText);
            bottomText.setText(String.valueOf(String.valueOf(String.valueOf(context
                    .getString(R.string.binder_new_note)) + " ") + context
                    .getString(R.string.greater_than)));
            bottomText.setTextColor(activity.getResources().getColor(R.color.links_blue));
        }
        // New listeners are made on every bind, so a recycled view's listeners carry its current
        // index.
        view.setOnClickListener(new ItemClickListener(this, index));
        menuButton.setOnClickListener(new ItemMenuButtonListener(this, index));
        return view;
    }
}
