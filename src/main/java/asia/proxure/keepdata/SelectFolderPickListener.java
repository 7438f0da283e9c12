package asia.proxure.keepdata;

import java.util.List;

/**
 * Popup menu handler that looks up the FileAction at the chosen index and passes its action id to
 * the folder view's handleAction.
 */
class SelectFolderPickListener implements PopupItemSelectedListener {
    SelectFolderPickListener(final SelectFolderView view, final List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void onItemSelected(final int index, long id) {
        view.handleAction(((FileAction) items.get(index)).getActionId());
    }

    final SelectFolderView view;
    private final List items;
}
