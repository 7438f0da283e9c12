/*
 * Supplies rows for a chat's message list. When the activity has more to load and its backStack
 * holds at most one entry, every row becomes a bold link labelled with a year or month taken from
 * the item's name. Otherwise a row shows one message, split into text and an attachment part, with
 * date, sender and a menu button. A ReadMoreUpdater posted to this adapter's handler decides later
 * whether the read-more link shows, because the line count needs the text's layout. Attachment,
 * read-more and menu clicks go back to the activity through listener classes.
 */
package asia.proxure.keepdata.memo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.List;
import java.util.Locale;

import jp.co.nsw.appnow.R;

class ChatContentAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	private Context context;
	final ChatMemoListActivity activity;
	private Handler handler = null;

	public ChatContentAdapter(ChatMemoListActivity activity, Context context,
			List items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// new Handler() binds to the looper of the constructing thread, so the adapter must be
		// built on a thread with a looper (normally the UI thread) for posted updaters to touch
		// views.
		handler = new Handler();
	}

	void setItems(List items) {
		this.items = items;
	}

	/**
	 * Splits a stored message into URL-decoded text and an optional second part. Input of 36 or
	 * more characters uses its first 36 characters as a separator and splits the rest on it. For
	 * example, P + "hi" + P + "doc", with P the 36-character head, gives {"hi", "doc"}. result[1]
	 * stays null unless the split yields exactly two pieces.
	 */
	private String[] splitMessage(String src) {

		String[] result = new String[2];

		String prefix = "";
		String body = src;
		// Shorter input keeps the whole body in result[0].
		if (src.length() >= 36) {
			prefix = src.substring(0, 36);
			body = src.substring(36, src.length());
		}

		// String.split treats the prefix as a regular expression, so regex metacharacters in it
		// change the match; an empty prefix is never used as a separator.
		String[] splitStr = "".equals(prefix) ? new String[] {body} : body.split(prefix);
		result[0] = CommonUtils.urlDecode(splitStr[0]);
		if (splitStr.length == 2) {
			result[1] = CommonUtils.urlDecode(splitStr[1]);
		}

		return result;
	}

	public CommFolderStatusHDP getFolderStatus(int position) {
		return (CommFolderStatusHDP) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFolderStatus(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.chat_content_item, null);
        }
        TextView tvMessage = (TextView) v.findViewById(R.id.tv_chatMsg);
        final TextView tvReadMore = (TextView) v.findViewById(R.id.tv_readmore);
        TextView tvDateName = (TextView) v.findViewById(R.id.tv_date_and_name);
        LinearLayout llButtons = (LinearLayout) v.findViewById(R.id.llButtons);

        CommFolderStatusHDP item = (CommFolderStatusHDP) items.get(position);

        // In read-more mode the message, date and button views are hidden and the row shows only
        // the label.
        if (activity.hasMore && activity.backStack.size() <= 1){
        	tvMessage.setVisibility(View.GONE);
        	tvDateName.setVisibility(View.GONE);
        	llButtons.setVisibility(View.GONE);
        	tvReadMore.setVisibility(View.VISIBLE);
        	tvReadMore.setPadding(0, 16, 0, 16);
        	tvReadMore.setTypeface(Typeface.DEFAULT_BOLD);
			tvReadMore.setTextColor(activity.getResources().getColor(R.color.links_blue));
        	String yearMonth;
        	// With an empty backStack the item name is formatted as a year; with one entry, that
        	// entry is the year and the item name is the month.
        	if (activity.backStack.size() == 0){
        		yearMonth = CommonUtils.formatYearMonth(item.getName(), "1", "1", context.getString(R.string.year_jp));
        	} else {
        		// Non-Japanese locales show only the month name, which needs the item name to
        		// parse as an integer, or Integer.valueOf throws.
        		if (Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage())){
        			yearMonth = CommonUtils.formatYearMonth((String) activity.backStack.
        					get(0), item.getName(), "1", context.getString(R.string.chat_month_format));
        		} else {
        			yearMonth = CommonUtils.getMonthName(Integer.valueOf(item.getName()));
        		}
        	}
			tvReadMore.setText(yearMonth);
        } else {
	        String[] splitStr = splitMessage(item.getName());
	        tvMessage.setText(splitStr[0]);
	        tvMessage.setLineSpacing(0, (float) 1.5);
	        // 3行を超える場合は「続きを読む」を表示
	        handler.post(new ReadMoreUpdater(this, tvMessage, splitStr, tvReadMore));
	        // Tapping the read-more text asks the activity to open the item at this position.
	        tvReadMore.setOnClickListener(new ChatItemClickListener(this, position));
	        ImageButton ibAttachOpen = (ImageButton) v.findViewById(R.id.ibAttachOpen);
	        // The attachment button shows only when the second part is non-empty; its listener is
	        // set either way.
	        if (splitStr[1] != null && !"".equals(splitStr[1])){
	        	ibAttachOpen.setVisibility(View.VISIBLE);
	        } else {
	        	ibAttachOpen.setVisibility(View.GONE);
	        }
	        ibAttachOpen.setOnClickListener(new AttachOpenListener(this, splitStr));
	        tvDateName.setVisibility(View.VISIBLE);
	        String ownerName = item.getOwnerName();
	        // A message whose owner id equals CarrierSettings.getFontName() gets the
	        // chat_my_message label instead of the owner's name.
	        if (CarrierSettings.getFontName().equals(item.getOwnerId())){
	        	ownerName = context.getString(R.string.chat_my_message);
	        }
	        // The creation date is reformatted with the pattern yyyy-MM-dd HH:mm and followed by
	        // two spaces and the sender label.
	        tvDateName.setText(CommonUtils.reformatDateString(item.getCreationDate(), "yyyy-MM-dd HH:mm", true) + "  " +
	        		ownerName);
	        ImageButton ibDropMenu = (ImageButton) v.findViewById(R.id.ibDropMenu);
	        // The menu listener keeps the message and read-more views, so it reads their text and
	        // visibility at click time, not now.
	        ibDropMenu.setOnClickListener(new DropMenuListener(this, tvMessage, tvReadMore, position));
        }
        return v;
    }
}
