package asia.proxure.keepdata.memo;

import android.view.View;

import asia.proxure.keepdata.ActionBarListener;

/**
 * Click listener for menu button of action bar.
 */
class ChatMemoMenuClickListener implements ActionBarListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoMenuClickListener(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onActionClick(View view) {
        // The menu is anchored to the clicked view.
        activity.showBackMenu(view);
    }
}
