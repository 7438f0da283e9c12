/*
 * Result callback that, for status 0, returns RESULT_OK (-1) with the activity's binder name under
 * CURR_BINDER_NAME and pops the memo activity off ActivityStack.
 */
package asia.proxure.keepdata.memo;

import android.content.Intent;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.ResultListener2;

class MemoConfirmCallback implements ResultListener2 {
    final BinderMemoActivity activity;

    MemoConfirmCallback(final BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final int status) {
        // Any other status leaves the activity open with its result unchanged.
        if (status == 0) {
            final Intent intent = new Intent();
            intent.putExtra("CURR_BINDER_NAME", this.activity.binderName);
            this.activity.setResult(-1, intent);
            ActivityStack.pop(this.activity.tagName, this.activity);
        }
    }
}
