/*
 * Keeps a dialog's select-all checkbox and its label in step with row selections: on each change
 * it counts the selected actions and checks the box only when all of them are selected.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import jp.co.nsw.appnow.R;

class SelectAllStateUpdater implements SelectionListener {
    private final List<FileAction> actions;
    private final CheckBox selectAllCheckBox;
    final DialogHelper helper;
    private final View rootView;

    SelectAllStateUpdater(DialogHelper helper, List<FileAction> actions, View rootView, CheckBox selectAllCheckBox) {
        this.helper = helper;
        this.actions = actions;
        this.rootView = rootView;
        this.selectAllCheckBox = selectAllCheckBox;
    }

    @Override
    public void onSelectionChanged() {
        int selectedCount = this.helper.countSelected(this.actions);
        TextView txtAllSelect = (TextView) this.rootView.findViewById(R.id.txtAllSelect);
        // With 5 actions, 5 selected checks the box and shows the all_select_off text; 4 selected
        // unchecks it and shows all_select_on.
        if (selectedCount == this.actions.size()) {
            txtAllSelect.setText(R.string.all_select_off);
            this.selectAllCheckBox.setChecked(true);
            return;
        }
        txtAllSelect.setText(R.string.all_select_on);
        this.selectAllCheckBox.setChecked(false);
    }
}
