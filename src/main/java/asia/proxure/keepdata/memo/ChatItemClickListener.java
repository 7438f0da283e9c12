/*
 * Click handler for a message's read-more text. It calls the activity's openRoomItem with the row
 * position captured when the row was bound.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

class ChatItemClickListener implements View.OnClickListener {
    final ChatContentAdapter owner;
    private final int position;

    ChatItemClickListener(ChatContentAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.owner.activity.openRoomItem(this.position);
    }
}
