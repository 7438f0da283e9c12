/*
 * Click handler that passes request code 10 to the memo screen's handleBackAction;
 * MemoDialogCallback maps code 10 to the save dialog.
 */
package asia.proxure.keepdata;

import android.view.View;

class MemoClickListener implements View.OnClickListener {
    MemoClickListener(MemoView view) {
        this.view = view;
    }
    final MemoView view;

    @Override
    public void onClick(View v) {
        this.view.handleBackAction(10);
    }
}
