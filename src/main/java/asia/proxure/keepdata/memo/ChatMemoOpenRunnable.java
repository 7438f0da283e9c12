/*
 * Opens the looked-up attachment on the UI thread once the progress dialog is dismissed. Nothing
 * opens when selectedItem is null. Image files go to the album viewer, and other files go through
 * FileOpener, which downloads instead of opening when the parent path ends in ".fvrt".
 */
package asia.proxure.keepdata.memo;

import android.content.Intent;

import asia.proxure.keepdata.AlbumPageView;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.FileOpener;
import asia.proxure.keepdata.ShareSelection;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.FileTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable that opens the downloaded file.
 */
class ChatMemoOpenRunnable implements Runnable {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    ChatMemoOpenRunnable(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        if (activity.selectedItem != null) {
            if (FileTypes.isImageFile(activity.attachName)) {
                ShareSelection albumList = new ShareSelection();
                // The index is looked up by attachName in a list that holds only selectedItem.
                List list = new ArrayList();
                list.add(activity.selectedItem);
                int index = albumList.findIndex(list, activity.attachName);
                Intent intent = new Intent(activity, AlbumPageView.class);
                intent.putExtra("POSITION", index);
                intent.putExtra("FROM_LIST_ID", AlbumMode.CHAT_LIST);
                intent.putExtra("ACTION_ID", 5);
                intent.putExtra("ALBUM_DATALIST", albumList);
                // Request code 4 is used for the album viewer, while action id 5 is passed to the
                // viewer and to FileOpener alike.
                activity.startActivityForResult(intent, 4);
            } else {
                FileOpener opener = new FileOpener(activity, (AppBean) activity.getApplication());
                // Items under a ".fvrt" parent are downloaded rather than opened.
                if (activity.selectedItem.getParentPath().endsWith(".fvrt")) {
                    opener.downloadItem(activity.selectedItem, 5);
                } else {
                    opener.openItem(activity.selectedItem, 5);
                }
            }
        }
    }
}
