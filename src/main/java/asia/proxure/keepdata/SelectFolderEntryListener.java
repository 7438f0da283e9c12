/*
 * Popup selection handler bound to one file item: whichever menu entry is picked, the folder view
 * opens that item.
 */
package asia.proxure.keepdata;

class SelectFolderEntryListener implements PopupItemSelectedListener {
    SelectFolderEntryListener(final SelectFolderView view, final FileInfo item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onItemSelected(final int index, final long id) {
        view.openItem(item);
    }

    final SelectFolderView view;
    private final FileInfo item;
}
