/*
 * Asks the user to confirm copying the memo text. The confirm dialog's OK button hands off to
 * CopyConfirmListener, which does the actual clipboard write.
 */
package asia.proxure.keepdata.memo;

import android.app.AlertDialog;
import android.view.View;

import asia.proxure.keepdata.util.ResourceHelper;

import jp.co.nsw.appnow.R;

class ActivityCopyClickListener implements View.OnClickListener {
    final BinderMemoActivity activity;

    ActivityCopyClickListener(BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(ResourceHelper.getConfirmTitleId());
        builder.setMessage(R.string.bindermemo_memo_copy);
        builder.setPositiveButton(ResourceHelper.getOkButtonId(), new CopyConfirmListener(this));
        // Cancel has no listener, so dismissing the dialog does nothing; only OK leads to the
        // copy.
        builder.setNegativeButton(ResourceHelper.getCancelButtonId(), null);
        builder.create().show();
    }
}
