package asia.proxure.keepdata;

import java.util.List;

/**
 * Result callback that reloads the search list with both flags false for any status code; the
 * list-carrying callback does nothing.
 */
class SearchResultPageListener implements ResultListener {
    SearchResultPageListener(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void onStatus(final int result) {
        view.loadList(false, false);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onStatusWithList(final int result, final List items) {
    }

    final SearchResultView view;
}
