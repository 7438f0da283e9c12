/*
 * Reloads the memo list through the activity's reloadNotes when the refresh control is clicked.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final BinderMemoListActivity activity;

    RefreshClickListener(BinderMemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.reloadNotes();
    }
}
