package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

/**
 * Back button click listener for the action bar.
 */
class ChatMemberClickListener implements ActionBarListener {

    /** Reference to outer activity. */
    final ChatMemberActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemberClickListener(ChatMemberActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onActionClick(View view) {
        // The back action opens a menu and does not close the activity directly.
        activity.showBackMenu(view);
    }
}
