/*
 * Runs on the UI thread once an attachment is ready: it closes the progress dialog, then launches
 * a viewer for selectedItem. Nothing opens when no item is selected.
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
 * Opens the selected attachment: album files in the page viewer, others through FileOpener.
 */
class ChatFileOpenRunnable implements Runnable {
    final ChatEditActivity activity;

    ChatFileOpenRunnable(ChatEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        if (this.activity.selectedItem != null) {
            Intent intent;
            if (FileTypes.isAlbumFile(this.activity.targetPath)) {
                // The album viewer gets a one-item list, so the index found for targetPath is an
                // index within that single-entry list.
                ShareSelection slides = new ShareSelection();
                List pictures = new ArrayList();
                pictures.add(this.activity.selectedItem);
                int index = slides.findIndex(pictures, this.activity.targetPath);
                intent = new Intent(this.activity, AlbumPageView.class);
                intent.putExtra("POSITION", index);
                intent.putExtra("FROM_LIST_ID", AlbumMode.DEFAULT);
                intent.putExtra("ACTION_ID", 5);
                intent.putExtra("ALBUM_DATALIST", slides);
                // Request code 4 lets the activity recognise the viewer's return; the return skips
                // the FileOpener path.
                this.activity.startActivityForResult(intent, 4);
                return;
            }
            FileOpener fileOpener = new FileOpener(this.activity, (AppBean) this.activity.getApplication());
            // Items whose parent path ends in ".fvrt" go through downloadItem rather than
            // openItem; both calls pass 5.
            if (this.activity.selectedItem.getParentPath().endsWith(".fvrt")) {
                fileOpener.downloadItem(this.activity.selectedItem, 5);
            } else {
                fileOpener.openItem(this.activity.selectedItem, 5);
            }
        }
    }
}
