/*
 * Background thread that saves the edited report. It writes the report's resultId text to a temp
 * file named after the report path, uploads that file, and reports back by posting saveRunnable or
 * cancelRunnable to the screen's handler. A nonzero status or any exception ends in
 * cancelRunnable.
 */
package asia.proxure.keepdata.report;

import asia.proxure.keepdata.util.FileUtils;
import asia.proxure.shareserver.ChunkedFile;
import asia.proxure.shareserver.ShareServerClient;

class UploadThread extends Thread {

    final DailyReportEditView view;

    UploadThread(final DailyReportEditView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        try {
            // Takes the text after the last slash, so a path of /a/b/report.txt gives report.txt.
            final String fileName = view.filePath.substring(view.filePath.lastIndexOf("/") + 1);
            final String sourcePath = view.app.getTempPath() + "/" + fileName;
            FileUtils.writeTextFile(view.app.getTempPath(), fileName, view.resultId);
            final ShareServerClient client = new ShareServerClient(view);
            final ChunkedFile chunkedFile = new ChunkedFile(sourcePath);
            final int result;
            // New reports and reports whose date changed go to the dated report folder; others are overwritten in place
            if (view.mode == 0
                    || view.mode == 3
                    || (view.mode == 1 && view.dateChangedFlag)) {
                // The remote path is filePath with the app root prefix cut off and placed under
                // /FILE/Report. For example, root /r and path /r/x/y.txt give
                // /FILE/Report/x/y.txt.
                result = client.uploadFile("/FILE/Report" + view.filePath.substring(view.app.getRootPath().length()), "2", "0", chunkedFile, true);
            } else {
                result = client.uploadFile(view.folderId, "0", view.permission, chunkedFile, false);
            }
            if (result != 0) {
                view.handler.post(view.cancelRunnable);
                return;
            }
            // The old copy is removed once the report has moved to its new date folder
            if (view.mode == 1 && view.dateChangedFlag) {
                // The delete runs only after a successful upload, so a failed upload never removes
                // the old copy.
                if (client.deleteFile(view.folderId, false) != 0) {
                    view.handler.post(view.cancelRunnable);
                    return;
                }
            }
            view.handler.post(view.saveRunnable);
        } catch (final Exception ex) {
            view.handler.post(view.cancelRunnable);
        }
    }

}
