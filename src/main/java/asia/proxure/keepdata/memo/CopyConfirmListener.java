/*
 * OK handler of the copy confirmation. It puts the memo editor's text on the system clipboard,
 * reaching the activity through the outer click listener.
 */
package asia.proxure.keepdata.memo;

import android.content.ClipboardManager;
import android.content.DialogInterface;

class CopyConfirmListener implements DialogInterface.OnClickListener {
    final ActivityCopyClickListener outer;

    CopyConfirmListener(ActivityCopyClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ClipboardManager) this.outer.activity.getSystemService("clipboard"))
                .setText(this.outer.activity.memoEdit.getText());
    }
}
