package asia.proxure.keepdata.memo;

import android.content.DialogInterface;

/**
 * Confirmation dialog listener.
 */
class ChatMemoDeleteListener implements DialogInterface.OnClickListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    private final String timestamp;

    /**
     * Constructor.
     *
     * @param activity owner activity
     * @param timestamp value passed on when confirmed
     */
    ChatMemoDeleteListener(ChatMemoListActivity activity, String timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any dialog button starts the send, since which is not checked.
        activity.startSend(timestamp, activity.attachName);
    }
}
