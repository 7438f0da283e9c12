/*
 * Forwards a popup menu choice to the album page view by looking up the FileAction at the chosen
 * index and passing its action id to onMenuAction.
 */
package asia.proxure.keepdata;

import java.util.List;

class AlbumItemSelectListener implements PopupItemSelectedListener {
    final AlbumPageView view;
    private final List items;

    AlbumItemSelectListener(AlbumPageView view, List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void onItemSelected(final int index, long id) {
        view.onMenuAction(((FileAction) items.get(index)).getActionId());
    }
}
