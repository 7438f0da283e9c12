/*
 * Maps a choice in a memo row's action menu to the activity: action 5 opens the memo, 7 deletes
 * it, and any other id does nothing.
 */
package asia.proxure.keepdata.memo;

import android.content.DialogInterface;

import asia.proxure.keepdata.FileAction;

import java.util.List;

class ItemMenuClickListener implements DialogInterface.OnClickListener {
    final BinderMemoListActivity activity;
    private final List items;
    private final int position;

    ItemMenuClickListener(BinderMemoListActivity activity, List items, int position) {
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the dialog entries, so items must match the menu's order; position is the
        // adapter row index.
        int actionId = ((FileAction) this.items.get(which)).getActionId();
        if (actionId == 5) {
            this.activity.openNote(this.position);
        } else if (actionId == 7) {
            this.activity.deleteNote(this.position);
        }
    }
}
