package asia.proxure.keepdata.memo;

import android.content.Intent;
import android.view.View;

/**
 * New message button listener.
 */
class ChatMemoNewClickListener implements View.OnClickListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoNewClickListener(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // open message edit activity
        activity.stopTimers();
        Intent intent = new Intent(activity, ChatEditActivity.class);
        // Open mode 0 is the new-message mode, which the editor checks before it leaves.
        intent.putExtra("OPEN_MODE", 0);
        intent.putExtra("CURR_CHATROOM_PATH", activity.roomPath);
        activity.startActivityForResult(intent, 0);
    }
}
