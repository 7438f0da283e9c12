/*
 * Click handler that moves the search results paging to its first page and reloads the list in the
 * background.
 */
package asia.proxure.keepdata;

import android.view.View;

class SearchResultEClickListener implements View.OnClickListener {
    SearchResultEClickListener(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.pageInfo.firstPage();
        view.reloadInBackground();
    }

    final SearchResultView view;
}
