package asia.proxure.keepdata;

import android.content.DialogInterface;

import java.util.List;

/**
 * The search-type dialog choice passes the selected entry's action id to showSearchOptions.
 */
class SearchResultSortListener implements DialogInterface.OnClickListener {
    SearchResultSortListener(final SearchResultView view, final List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The dialog is not dismissed here.
        view.showSearchOptions(((FileAction) items.get(which)).getActionId());
    }

    final SearchResultView view;
    private final List items;
}
