package asia.proxure.keepdata;

import android.content.DialogInterface;

import java.util.List;

/**
 * Sort dialog choice listener that forwards the chosen entry's action id (the sort id) to goToPage
 * and then closes the dialog.
 */
class SearchResultDialogClickListener implements DialogInterface.OnClickListener {
    SearchResultDialogClickListener(final SearchResultView view, final List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // "which" indexes the list given at construction.
        view.goToPage(((FileAction) items.get(which)).getActionId());
        dialog.dismiss();
    }

    final SearchResultView view;
    private final List items;
}
