/*
 * Click handler that steps the search results paging back one page and reloads the list in the
 * background.
 */
package asia.proxure.keepdata;

import android.view.View;

class SearchResultHClickListener implements View.OnClickListener {
    SearchResultHClickListener(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.pageInfo.skipToPrevious();
        view.reloadInBackground();
    }

    final SearchResultView view;
}
