package asia.proxure.keepdata.memo;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PageSelectListener2;

/**
 * Popup callback for cancel confirmation.
 */
class ChatEditCancelCallback implements PageSelectListener2 {

    /** Reference to outer activity. */
    final ChatEditActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatEditCancelCallback(ChatEditActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onPageSelected(int position) {
        // Any page selection closes the editor with a cancelled result, so the caller treats it as
        // a cancel.
        activity.setResult(Activity.RESULT_CANCELED);
        // The activity is popped under its own class name.
        ActivityStack.pop(activity.className, activity);
    }
}
