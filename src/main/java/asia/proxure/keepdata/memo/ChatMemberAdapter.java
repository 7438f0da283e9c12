package asia.proxure.keepdata.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import asia.proxure.shareserver.ShareLink;
import jp.co.nsw.appnow.R;

/**
 * The adapter class for chatmember list.
 */
class ChatMemberAdapter extends BaseAdapter {

    /** Reference to outer activity. */
    final ChatMemberActivity activity;

    private LayoutInflater inflater;
    private List members;

    /**
     * Constructor.
     *
     * @param activity the chatmember activity
     * @param context context used to get the inflater
     * @param itemList items
     */
    public ChatMemberAdapter(ChatMemberActivity activity,
            Context context, List itemList) {
        this.activity = activity;
        this.members = itemList;
        // The inflater is taken from the given context, not from the activity field.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the member link in specified position.
     *
     * @param position position of desired member
     * @return member link
     */
    public ShareLink getMember(int position) {
        // The member list holds ShareLink objects, and any other element type fails this cast.
        return (ShareLink) members.get(position);
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return members.size();
    }

    /** {@inheritDoc} */
    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only new rows are inflated.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.chat_room_item, parent, false);
        }

        ShareLink linkInfo = (ShareLink) members.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tvChatRoom);
        // The padding is reset on every bind, because recycled rows may carry an earlier value.
        nameView.setPadding(0, 8, 0, 8);
        nameView.setText(linkInfo.getTitle());

        return convertView;
    }

}
