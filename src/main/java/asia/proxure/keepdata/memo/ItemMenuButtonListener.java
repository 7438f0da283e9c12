/*
 * Opens the per-row action menu for this row's position when the row's dropdown button is tapped.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

class ItemMenuButtonListener implements View.OnClickListener {
    final MemoListAdapter adapter;
    private final int position;

    ItemMenuButtonListener(MemoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.showNoteMenu(this.position);
    }
}
