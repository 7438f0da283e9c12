/*
 * Click handler for a message's menu button. It passes the clicked view, the row position, the
 * message text as currently shown and whether the read-more link is visible to the activity's
 * showItemMenu.
 */
package asia.proxure.keepdata.memo;

import android.view.View;
import android.widget.TextView;

class DropMenuListener implements View.OnClickListener {
    final ChatContentAdapter owner;
    private final TextView messageView;
    private final TextView readMoreView;
    private final int position;

    DropMenuListener(ChatContentAdapter owner, TextView messageView, TextView readMoreView, int position) {
        this.owner = owner;
        this.messageView = messageView;
        this.readMoreView = readMoreView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Both values are read at click time, after ReadMoreUpdater has had a chance to set the
        // link's visibility.
        this.owner.activity.showItemMenu(v, this.position, this.messageView.getText().toString(), this.readMoreView.getVisibility() == View.VISIBLE);
    }
}
