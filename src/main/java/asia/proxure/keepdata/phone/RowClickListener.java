package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * Forwards drop menu clicks of a row to the adapter's listener
 */
class RowClickListener implements View.OnClickListener {
    /**
     * Position fixed when the row was bound.
     */
    private final int position;
    final PbListAdapter adapter;

    RowClickListener(PbListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Clicks before setListener is called are dropped.
        if (adapter.listener != null) {
            adapter.listener.showMenu(view, position);
        }
    }
}
