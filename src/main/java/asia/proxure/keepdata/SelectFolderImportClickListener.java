/*
 * Import button handler for the folder picker. It stops with a toast when external storage is not
 * mounted, collects every listed item whose hidden flag is set into selectedList, and when at
 * least one is found starts the picture import thread behind a network progress dialog.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

class SelectFolderImportClickListener implements View.OnClickListener {
    SelectFolderImportClickListener(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        // make sure SD card is available
        if (! CommonUtils.isExternalStorageMounted()) {
            Toast.makeText(view, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        view.selectedList = new ArrayList<FileInfo>();
        int cnt = 0;
        for (int x = 0; x < view.fileList.size(); x++) {
            if (view.fileList.get(x).isHidden()) {
                cnt++;
                view.selectedList.add(view.fileList.get(x));
            }
        }

        if (0 != cnt) {
            // Reuses an open progress dialog rather than stacking a second one.
            if (null == view.progressDialog) {
                view.progressDialog = DialogHelper.showNetProgress(view);
            }
            new PictureImportThread(view).start();
        }
    }

    final SelectFolderView view;
}
