package asia.proxure.keepdata.pdf;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.ResultListener3;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.shareserver.ShareState;

/**
 * Listener for page load results
 *
 */
class PageLoadHandler implements ResultListener3 {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     */
    PageLoadHandler(PdfPageEditorView pageEditorView) {
        this.pdfView = pageEditorView;
    }

    @Override
    public void onResult(ShareState result) {
        // Result code 0 means the page was loaded
        if (result.getPosition() == 0) {
            // On success the pool entry for the current page is recorded before the next page is
            // fetched, so the pool follows page order.
            this.pdfView.setupGallery(this.pdfView.slideIndex, result.getLabel(), result.getPosition());
            this.pdfView.loadBitmap(result.getLabel(), this.pdfView.slideIndex + 1);

        } else {
            // Result code 8 shows no error dialog
            if (result.getPosition() != 8) {
                new DialogHelper(this.pdfView).showHttpError(result.getPosition()
                    , FileTypes.isLocalFile(this.pdfView.currentFile.getPath())
                    , this.pdfView.initialized);
            }

            // Only a remote file with finishOnError set closes the view; a local file or any other
            // case skips the failed page and keeps going.
            if (this.pdfView.initialized && !FileTypes.isLocalFile(this.pdfView.currentFile.getPath())) {
                this.pdfView.setResult(result.getPosition());
                ActivityStack.pop(this.pdfView.tag, this.pdfView);
            } else {
                // The old bitmap is recycled and the field cleared so nothing draws a recycled
                // bitmap after the failure.
                if (this.pdfView.bitmap != null) {
                    this.pdfView.bitmap.recycle();
                    this.pdfView.bitmap = null;
                }
                this.pdfView.imageView.setImageBitmap(null);

                this.pdfView.setupGallery(this.pdfView.slideIndex, result.getLabel(), result.getPosition());

                // The failed page is still pooled with its result code, then loading moves on to
                // the next index.
                this.pdfView.pageLoader.start(this.pdfView.slideIndex + 1);
            }
            // After any failure, whether it closes or continues, page navigation is allowed again.
            this.pdfView.pageLoaded = true;
        }
    }
  // End of method onResult

}
// End of class PageLoadHandler
