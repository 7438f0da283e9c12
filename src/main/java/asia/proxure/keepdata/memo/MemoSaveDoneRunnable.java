/*
 * Runs when a memo load or save completes. It first dismisses and clears the progress dialog, so a
 * second run finds it null. On the first load it shows the draft text; after a save it reports
 * success and closes the activity.
 */
package asia.proxure.keepdata.memo;

import android.content.Intent;
import android.widget.Toast;

import jp.co.nsw.appnow.R;

import asia.proxure.keepdata.ActivityStack;

class MemoSaveDoneRunnable implements Runnable {
    final BinderMemoActivity activity;

    MemoSaveDoneRunnable(final BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        if (activity.initialFlag) {
            // Drafts longer than 100000 characters are not shown: a long toast appears and the
            // activity closes. Shorter drafts fill both the editor and the read-only view.
            if (activity.draft.length() > 100000) {
                Toast.makeText(activity, R.string.fileOverSize, 1).show();
                ActivityStack.pop(activity.tagName, activity);
            } else {
                activity.memoEdit.setText(activity.draft);
                activity.memoView.setText(activity.memoEdit.getText());
            }
        } else {
            // Save path: the caller receives RESULT_OK (-1) with the binder name before the pop.
            final Intent intent = new Intent();
            intent.putExtra("CURR_BINDER_NAME", activity.binderName);
            activity.setResult(-1, intent);
            ActivityStack.pop(activity.tagName, activity);
        }
    }
}
