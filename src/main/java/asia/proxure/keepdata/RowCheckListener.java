/*
 * Copies a row checkbox click into that row's FileAction enabled flag, then notifies the adapter's
 * selectionListener, such as SelectAllStateUpdater, so select-all state can be recomputed.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;

class RowCheckListener implements View.OnClickListener {
    private final FileAction action;
    final SelectableListAdapter adapter;

    RowCheckListener(SelectableListAdapter adapter, FileAction value) {
        this.adapter = adapter;
        this.action = value;
    }

    @Override
    public void onClick(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        this.action.setEnabled(isChecked);
        // The flag is set first, so a listener that counts selections sees the new state.
        if (this.adapter.selectionListener != null) {
            this.adapter.selectionListener.onSelectionChanged();
        }
    }
}
