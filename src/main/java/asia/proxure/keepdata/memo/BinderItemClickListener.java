/*
 * Opens the screen for a tapped binder row. The header at position 0 starts BinderMemoActivity in
 * open mode 0 for the current path, with request code 0. Any other row records the chosen binder
 * on the activity and starts BinderMemoListActivity with its name and full path, under request
 * code 1.
 */
package asia.proxure.keepdata.memo;

import android.content.Intent;
import android.view.View;

class BinderItemClickListener implements View.OnClickListener {
    final BinderAdapter owner;
    private final int position;

    BinderItemClickListener(BinderAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        if (this.position == 0) {
            i = new Intent(this.owner.activity, BinderMemoActivity.class);
            i.putExtra("OPEN_MODE", 0);
            i.putExtra("CURR_BINDER_NAME", this.owner.activity.path);
            this.owner.activity.startActivityForResult(i, 0);
            return;
        }
        // Row positions are shifted by one for the header, so position 1 selects the first binder;
        // the choice is stored in the activity's selectedItem field.
        this.owner.activity.selectedItem = this.owner.activity.adapter.getBinder(this.position - 1);
        i = new Intent(this.owner.activity, BinderMemoListActivity.class);
        i.putExtra("CURR_BINDER_NAME", this.owner.activity.selectedItem.getParentPath());
        i.putExtra("CURR_BINDER_FULLPATH", this.owner.activity.selectedItem.getFullPath());
        this.owner.activity.startActivityForResult(i, 1);
    }
}
