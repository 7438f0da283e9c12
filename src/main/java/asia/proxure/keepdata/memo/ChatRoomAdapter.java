/*
 * Supplies one row per chat room from the given list, showing the room name and a path built by
 * the activity. A row click opens that room's messages and the menu button opens the room menu,
 * both through listener objects created on each bind. setItems lets the search listeners swap in a
 * filtered list or restore the full one.
 */
package asia.proxure.keepdata.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.List;

import jp.co.nsw.appnow.R;

class ChatRoomAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	final ChatRoomListActivity activity;

	public ChatRoomAdapter(ChatRoomListActivity activity, Context context,
			List items) {
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Only replaces the list; callers must call notifyDataSetChanged for the change to show.
	 */
	void setItems(List items) {
		this.items = items;
	}

	public CommFolderStatusHDP getRoom(int position){
		return (CommFolderStatusHDP) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRoom(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            // Inflating against parent without attaching lets the row keep the layout params from
            // its XML.
            v = inflater.inflate(R.layout.chat_room_item, parent, false);
        }

        CommFolderStatusHDP room = (CommFolderStatusHDP) items
                .get(position);

        TextView tvChatRoom = (TextView)v.findViewById(R.id.tvChatRoom);
        tvChatRoom.setText(room.getName());
        tvChatRoom.setTextSize(18);

        HorizontalScrollView hsChatFullPath = (HorizontalScrollView)v.findViewById(R.id.hsChatFullPath);
        hsChatFullPath.setVisibility(View.VISIBLE);
        TextView tvChatFullPath = (TextView)v.findViewById(R.id.tvChatFullPath);
        // buildPath is called with true here and with false when the path is copied to the
        // clipboard.
        tvChatFullPath.setText(activity.buildPath(room.getFullPath(), true));

        // The row listener captures the room object itself, while the menu listener captures the
        // position and looks the room up again on click.
        v.setOnClickListener(new ChatRoomClickListener(this, room));
        ImageButton ibDropMenu = (ImageButton) v.findViewById(R.id.ibDropMenu);
        ibDropMenu.setVisibility(View.VISIBLE);
        ibDropMenu.setOnClickListener(new ChatRoomMenuListener(this, position));

        return v;
    }
}
