package asia.proxure.keepdata;

import android.view.View;

/**
 * Action bar callback that opens the search view's main menu, passing it the clicked view.
 */
class SearchResultViewClickCallback implements ActionBarListener {
    SearchResultViewClickCallback(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void onActionClick(final View view) {
        this.view.showMainMenu(view);
    }

    final SearchResultView view;
}
