package asia.proxure.keepdata.memo;

import android.app.ProgressDialog;
import android.view.View;

import jp.co.nsw.appnow.R;

/**
 * Save button handler. draft must be captured before the upload thread starts, because that
 * thread reads the activity's fields.
 */
class SaveClickListener2 implements View.OnClickListener {
    final BinderMemoActivity activity;

    SaveClickListener2(final BinderMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.fileName = this.activity.buildMemoText();
        // The dialog is indeterminate and cannot be cancelled. It is dismissed only by the done or
        // error runnables.
        this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getString(R.string.proc_save), true, false);
        this.activity.draft = this.activity.memoEdit.getText().toString();
        new MemoUploadThread(this.activity).start();
    }
}
