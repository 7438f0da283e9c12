package asia.proxure.keepdata.memo;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PopupItemSelectedListener;

/**
 * Popup callback for leaving the editor.
 */
class ChatEditErrorCallback implements PopupItemSelectedListener {

    /** Reference to outer activity. */
    final ChatEditActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatEditErrorCallback(ChatEditActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemSelected(int position, long id) {
        // In new-message mode, a non-empty attachment or pending text shows the discard confirmation
        // instead of leaving, so unsent content is not dropped silently.
        if (activity.openMode == 0
                && (!"".equals(activity.attachPath) || !"".equals(activity.pendingPath))) {
            activity.showSelectDialog(999);
        } else {
            // Otherwise the editor closes with a cancelled result.
            activity.setResult(Activity.RESULT_CANCELED);
            ActivityStack.pop(activity.className, activity);
        }
    }
}
