/*
 * Relays a list-row click to the helper's secondListener as onItemChecked, with the row index and
 * the state of the one checkbox given at construction, not one read from the clicked row; nothing
 * happens when secondListener is null.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

class CheckItemClickListener implements AdapterView.OnItemClickListener {
    private final CheckBox checkBox;
    final DialogHelper helper;

    CheckItemClickListener(DialogHelper helper, CheckBox checkBox) {
        this.helper = helper;
        this.checkBox = checkBox;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
        if (this.helper.secondListener != null) {
            this.helper.secondListener.onItemChecked(index, this.checkBox.isChecked());
        }
    }
}
