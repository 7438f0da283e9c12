package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PopupItemSelectedListener;

/**
 * Back button callback that finishes the activity.
 */
class ChatMemberCancelCallback implements PopupItemSelectedListener {

    /** Reference to outer activity. */
    final ChatMemberActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemberCancelCallback(ChatMemberActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemSelected(int position, long id) {
        // close activity
        ActivityStack.pop(getClass().getSimpleName(), activity);
    }
}
