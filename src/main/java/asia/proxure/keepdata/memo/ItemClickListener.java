/*
 * Handles a tap on a memo list row: it either drills one level down in the year/month navigation
 * or opens the memo at that position.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final MemoListAdapter adapter;
    private final int position;

    ItemClickListener(MemoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // While rows list years or months (no header, navStack depth 0 or 1), the tapped name is
        // pushed onto navStack and the list reloads.
        if (this.adapter.noHeader && this.adapter.activity.navStack.size() <= 1) {
            this.adapter.activity.navStack.add(this.adapter.activity.noteAdapter.getFolderStatus(this.position).getName());
            this.adapter.activity.reloadNotes();
        } else {
            this.adapter.activity.openNote(this.position);
        }
    }
}
