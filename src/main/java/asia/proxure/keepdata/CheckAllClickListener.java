/*
 * Forwards a select-all checkbox click to DialogHelper.applySelectAll with the box's new checked
 * state, the dialog's root view and the list of actions to update.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

class CheckAllClickListener implements View.OnClickListener {
    private final View rootView;
    private final List<FileAction> actions;
    final DialogHelper helper;

    CheckAllClickListener(DialogHelper helper, View rootView, List<FileAction> actions) {
        this.helper = helper;
        this.rootView = rootView;
        this.actions = actions;
    }

    @Override
    public void onClick(View view) {
        this.helper.applySelectAll(((CheckBox) view).isChecked(), this.rootView, this.actions);
    }
}
