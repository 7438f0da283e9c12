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

    /** Flag passed to buildPageItems; when false the view is reset to the first page */
    private final boolean reloadFlag;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     *
     * @param reloadFlag Flag passed to buildPageItems
     */
    DocumentLoadHandler(PdfPageEditorView pageEditorView, boolean reloadFlag) {
        this.pdfView = pageEditorView;
        this.reloadFlag = reloadFlag;
    }

    @Override
    public void onResult(ShareState state) {
        // In mode 25 items are always built with false, and reloadFlag is not used.
        if (this.pdfView.mode == 25) {
            this.pdfView.buildPageItems(state, false);

            // With no groups the page items are refreshed at once; otherwise the state is only
            // stored and confirm is disabled.
            if ((state.getGroups().size() == 0)) {
                this.pdfView.refreshPageItems(state);
            } else {
                this.pdfView.confirmButton.setEnabled(false);
                this.pdfView.currentState = state;
            }
        } else {
            this.pdfView.currentState = state;

            this.pdfView.buildPageItems(state, this.reloadFlag);

            // First loads only, when pages exist: reset counts, buttons and selection to page 1.
            if (!this.reloadFlag &&
                this.pdfView.pageItem.getPages() != null) {
                this.pdfView.summaryView.refresh();

                // With one page or none, both navigation buttons are disabled because there is
                // nowhere to move.
                if (this.pdfView.pageItems.size() <= 1) {
                    this.pdfView.prevButton.setEnabled(false);
                    this.pdfView.nextButton.setEnabled(false);
                }
                // pageCount is taken before removeFailedPage, so it counts failed pages too.
                this.pdfView.pageCount = this.pdfView.pageItems.size();

                this.pdfView.pageItem.removeFailedPage();

                if (this.pdfView.gridAdapter != null) {
                    // The adapter is notified only when it is attached to the grid.
                    if (this.pdfView.gridView.getAdapter() != null) {
                        this.pdfView.gridAdapter.notifyDataSetChanged();
                    }
                }

                this.pdfView.currentPage = 1;

                this.pdfView.selectPage(this.pdfView.currentPage);

                this.pdfView.confirmButton.setEnabled(false);

                this.pdfView.pendingSelect = false;
            }
        }
    }

}
// End of class DocumentLoadHandler
