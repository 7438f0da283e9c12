/*
 * Row handler for binder mode. Row 0 starts the new-binder flow through startFolderOperation. Any
 * other row becomes the current binder, which updates the label and the adapter's highlighted key.
 * The secondary action does nothing.
 */
package asia.proxure.keepdata.list;

import jp.co.nsw.appnow.R;

class BinderPickListener implements ItemActionListener {
    final BinderRefreshTask refresher;

    BinderPickListener(BinderRefreshTask refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onPrimaryAction(int position) {
        // The first row is the "new binder" entry
        if (position == 0) {
            this.refresher.activity.startFolderOperation(true, false);
        } else {
            // The binder name is held in the row's parent path, the same value the adapter
            // compares with its selected key to draw the check.
            this.refresher.activity.currentBinderName = this.refresher.activity.adapter
                    .getItemAt(position).getParentPath();
            this.refresher.activity.binderLabel.setText(refresher.activity
                    .getString(R.string.bindermemo_now_binder)
                    + "\n" + refresher.activity.currentBinderName);
            this.refresher.activity.adapter.setSelectedKey(this.refresher.activity.currentBinderName);
            this.refresher.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSecondaryAction(int position) {
    }
}
