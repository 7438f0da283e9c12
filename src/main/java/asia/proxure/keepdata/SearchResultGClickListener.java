/*
 * Click handler that advances the search results paging to the next page and reloads the list in
 * the background.
 */
package asia.proxure.keepdata;

import android.view.View;

class SearchResultGClickListener implements View.OnClickListener {
    SearchResultGClickListener(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.pageInfo.skipToNext();
        view.reloadInBackground();
    }

    final SearchResultView view;
}
