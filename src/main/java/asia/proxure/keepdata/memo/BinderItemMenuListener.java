/*
 * Routes a tap in a binder's action menu to the activity. The shown FileAction list maps the
 * tapped index to an action id.
 */
package asia.proxure.keepdata.memo;

import android.content.DialogInterface;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.FileInfo;

import java.util.List;

/**
 * Handles a choice from a binder's menu: 6 renames the folder, 7 deletes it.
 */
class BinderItemMenuListener implements DialogInterface.OnClickListener {
    final BinderListActivity activity;
    private final List items;
    private final FileInfo folder;

    BinderItemMenuListener(BinderListActivity activity, List items, FileInfo folder) {
        this.activity = activity;
        this.items = items;
        this.folder = folder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the dialog's entry index, so items must be in the same order as the menu
        // entries; any other action id is ignored.
        int actionId = ((FileAction) this.items.get(which)).getActionId();
        if (actionId == 6) {
            this.activity.renameItem(this.folder);
        } else if (actionId == 7) {
            this.activity.deleteItem(this.folder);
        }
    }
}
