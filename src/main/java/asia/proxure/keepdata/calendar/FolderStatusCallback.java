package asia.proxure.keepdata.calendar;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.ResultListener;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

/**
 * Reopens the file with the status returned by the helper; does nothing unless the result code is
 * 0, and uses only the first status entry.
 */
class FolderStatusCallback implements ResultListener {
    final ListItemClickListener itemClickListener;

    FolderStatusCallback(ListItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onResult(ShareState state) {
        if (state.getResultCode() == 0) {
            FileInfo selectedFile = new FileInfo();
            selectedFile.setFromStatus((CommFolderStatusHDP) state.getStatusList().get(0), state.getRequest().getTarget());
            selectedFile.setOnline(true);
            itemClickListener.listView.listHelper.open(selectedFile, 5);
        }
    }
}
