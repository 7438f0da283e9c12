/*
 * Reports a file access failure. It dismisses and clears any progress dialog the edit screen
 * holds, then shows a short file-access-error toast.
 */
package asia.proxure.keepdata.report;

import android.widget.Toast;

import jp.co.nsw.appnow.R;

class FileErrorRunnable implements Runnable {

    final DailyReportEditView view;

    FileErrorRunnable(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.progressDialog != null) {
            view.progressDialog.dismiss();
            view.progressDialog = null;
        }
        Toast.makeText(view, R.string.file_access_error, Toast.LENGTH_SHORT).show();
    }

}
