package asia.proxure.keepdata.memo;

import android.content.DialogInterface;

/**
 * Dialog listener that does nothing.
 */
class ChatMemoNoopListener implements DialogInterface.OnClickListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoNoopListener(ChatMemoListActivity activity) {
        // The activity reference is kept but never used here.
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do
    }
}
