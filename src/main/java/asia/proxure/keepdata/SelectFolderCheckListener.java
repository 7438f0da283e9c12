/*
 * Selection callback for the folder picker's list that enables the import button whenever an item
 * is selected.
 */
package asia.proxure.keepdata;

class SelectFolderCheckListener implements SelectionListener2 {
    SelectFolderCheckListener(final SelectFolderUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged(final boolean selected) {
        // On deselect the button stays enabled if any selectable item still has its hidden flag
        // set, which is the flag the import click collects; otherwise it is disabled.
        if (!selected) {
            for (int x = 0; x < owner.view.fileList.size(); x++) {
                if (owner.view.fileList.get(x).isSelectable() &&
                        owner.view.fileList.get(x).isHidden()) {
                    return;
                }
            }

            owner.view.importButton.setEnabled(false);
        } else {
            owner.view.importButton.setEnabled(true);
        }
    }

    private final SelectFolderUpdater owner;
}
