/*
 * Page-select callback that ignores which choice was made, sets a result from binderChanged and
 * then closes the memo activity.
 */
package asia.proxure.keepdata.memo;

import android.content.Intent;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PageSelectListener2;

class MemoResultCallback implements PageSelectListener2 {
    final BinderMemoActivity activity;

    MemoResultCallback(final BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(final int which) {
        // A changed binder yields RESULT_OK (-1) with the binder name, and an unchanged one yields
        // RESULT_CANCELED (0) with no data; the pop runs in both cases.
        if (this.activity.binderChanged) {
            final Intent intent = new Intent();
            intent.putExtra("CURR_BINDER_NAME", this.activity.binderName);
            this.activity.setResult(-1, intent);
        } else {
            this.activity.setResult(0);
        }
        ActivityStack.pop(this.activity.tagName, this.activity);
    }
}
