/*
 * Handles the choice made in a binder dialog. Only choice 0 acts: it shows a network progress
 * dialog and starts a BinderCreateThread for the binder given at construction.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.PageSelectListener2;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileInfo;

class BinderDialogListener implements PageSelectListener2 {
    final BinderListActivity activity;
    private final FileInfo binder;

    BinderDialogListener(BinderListActivity activity, FileInfo binder) {
        this.activity = activity;
        this.binder = binder;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // An existing progress dialog is reused rather than stacked; BinderErrorTask and
            // BinderRefreshTask dismiss it and reset the field to null.
            if (this.activity.progressDialog == null) {
                this.activity.progressDialog = DialogHelper.showNetProgress(this.activity);
            }
            new BinderCreateThread(this, this.binder).start();
        }
    }
}
