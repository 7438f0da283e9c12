package asia.proxure.keepdata.memo;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PopupItemSelectedListener;

/**
 * Popup callback that finishes the activity with an OK result.
 */
class ChatMemoResultCallback implements PopupItemSelectedListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoResultCallback(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemSelected(int position, long id) {
        // close activity
        activity.setResult(Activity.RESULT_OK);
        // The class name used here is this callback's name, not the activity's name.
        ActivityStack.pop(getClass().getSimpleName(), activity);
    }
}
