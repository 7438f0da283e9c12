/*
 * Background thread that calls the activity's deleteFolder for one binder. The path is the fixed
 * memo root joined with the binder name kept in the binder's parentPath.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.FileInfo;

class BinderCreateThread extends Thread {
    final BinderDialogListener owner;
    private final FileInfo binder;

    BinderCreateThread(BinderDialogListener owner, FileInfo binder) {
        this.owner = owner;
        this.binder = binder;
    }

    @Override
    public void run() {
        this.owner.activity.deleteFolder("/MEMOCAT/.MEMO./" + this.binder.getParentPath());
    }
}
