/*
 * Result listener that opens the first returned folder-status entry as a non-local file through
 * the list view's FileOpener, passing the same argument 5 that the click listener uses.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.ResultListener3;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

class FolderStatusCallback implements ResultListener3 {
    final ListItemClickListener itemClickListener;

    FolderStatusCallback(ListItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onResult(ShareState state) {
        // Only a result at position 0 is handled; any other position opens nothing.
        if (state.getPosition() == 0) {
            FileInfo selectedFile = new FileInfo();
            selectedFile.fillFromFileStatus((CommFolderStatusHDP) state.getItems().get(0), state.getPhoneBook().getFallback());
            selectedFile.setLocalEntry(false);
            itemClickListener.listView.listHelper.openItem(selectedFile, 5);
        }
    }
}
