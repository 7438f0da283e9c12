/*
 * Popup menu selection handler that looks up the FileAction at the chosen index in its list and
 * passes that action's id to the view's menu handler.
 */
package asia.proxure.keepdata;

import java.util.List;

class SearchResultItemListener implements PopupItemSelectedListener {
    SearchResultItemListener(final SearchResultView view, final List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void onItemSelected(final int index, final long id) {
        view.onMenuSelected(((FileAction) items.get(index)).getActionId());
    }

    final SearchResultView view;
    private final List items;
}
