package asia.proxure.keepdata;

import java.util.List;

/**
 * Click listener for the file action popup menu.
 * Dispatches to the appropriate action handler.
 */
class FolderItemClickListener implements PopupItemSelectedListener {
    final AlbumPictureFolderView owner;
    private final List items;
    private final FileInfo sink;

    /**
     * @param owner  the parent {@link AlbumPictureFolderView}
     * @param items  the list of menu items
     * @param sink   the file entry the action applies to
     */
    FolderItemClickListener(AlbumPictureFolderView owner, List items, FileInfo sink) {
        this.owner = owner;
        this.items = items;
        this.sink = sink;
    }

    @Override
    public void onItemSelected(int position, long id) {
        // The position indexes into the same list that filled the popup, so the two must stay in
        // order.
        owner.handleItemAction(((FileAction) items.get(position)).getActionId(), sink);
    }
}
