/*
 * Applies an asynchronous document-load result to the editor view, reaching into its
 * package-private fields and buttons. When the view's action id is 25, slides load with reload
 * off; the state is then either passed to sendSlide at once or stored with saving disabled.
 * Otherwise the state is stored and slides load with the given flag. On a non-reload load that has
 * a page list, the title, arrow buttons, page count, thumbnails and current page are reset and the
 * document is marked unmodified.
 */
package asia.proxure.keepdata.pdf;

import asia.proxure.keepdata.ResultCallback;
import asia.proxure.shareserver.ShareState;

/**
 * Asynchronous callback for the document load result
 *
 */
class DocumentLoadHandler implements ResultCallback {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /** Flag passed to loadSlides; when false the view is reset to the first page */
    private final boolean reloadFlag;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     *
     * @param reloadFlag Flag passed to loadSlides
     */
    DocumentLoadHandler(PdfPageEditorView pageEditorView, boolean reloadFlag) {
        this.pdfView = pageEditorView;
        this.reloadFlag = reloadFlag;
    }

    @Override
    public void onResult(ShareState state) {
        if (this.pdfView.actionId == 25) {
            // This path always passes false and ignores reloadFlag.
            this.pdfView.loadSlides(state, false);

            // A state with no groups goes straight to sendSlide; otherwise it is kept in
            // retSlideInfo and saving stays disabled.
            if ((state.getGroups().size() == 0)) {
                this.pdfView.sendSlide(state);
            } else {
                this.pdfView.saveSlideButton.setEnabled(false);
                this.pdfView.retSlideInfo = state;
            }
        } else {
            this.pdfView.retSlideInfo = state;

            this.pdfView.loadSlides(state, this.reloadFlag);

            // The reset below runs only for a first load (reloadFlag false) whose page list
            // exists; a reload keeps page, title and modified state.
            if (!this.reloadFlag &&
                this.pdfView.pageItem.getPages() != null) {
                this.pdfView.fileNameText.setText(state.getLabel());

                // Zero or one page disables both arrows; nothing here re-enables them for longer
                // documents.
                if (this.pdfView.pageItem.getPages().size() <= 1) {
                    this.pdfView.leftButton.setEnabled(false);
                    this.pdfView.rightButton.setEnabled(false);
                }
                // pageCount is taken before removeFailedPage, so it still counts pages that call
                // may drop.
                this.pdfView.pageCount = this.pdfView.pageItem.getPages().size();

                this.pdfView.pageItem.removeFailedPage();

                // Thumbnails refresh only when an adapter exists and the gallery already has one
                // attached.
                if (this.pdfView.galleryAdapter != null) {
                    if (this.pdfView.thumbGallery.getAdapter() != null) {
                        this.pdfView.galleryAdapter.notifyDataSetChanged();
                    }
                }

                this.pdfView.currentPage = 1;

                this.pdfView.setCurrentPage(this.pdfView.currentPage);

                this.pdfView.saveSlideButton.setEnabled(false);

                this.pdfView.modified = false;
            }
        }
    }

}
// End of class DocumentLoadHandler
