package asia.proxure.keepdata.pdf;

import asia.proxure.keepdata.ResultListener2;
import asia.proxure.shareserver.ShareState;

/**
 * Listener for a result code
 *
 */
class ResultHandler implements ResultListener2 {

    /** Object of ShareState */
    private final ShareState pageResult;

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     *
     * @param pageResult Object of ShareState
     */
    ResultHandler(PdfPageEditorView pageEditorView, ShareState pageResult) {
        this.pdfView = pageEditorView;
        this.pageResult = pageResult;
    }

    @Override
    public void onResult(int resultCode) {
        // Only result code 0 commits pageResult as the current state; any other code leaves state
        // and the confirm button unchanged.
        if (resultCode == 0) {
            this.pdfView.saveSlideButton.setEnabled(false);

            this.pdfView.retSlideInfo = this.pageResult;
        }
    }

}
// End of class ResultHandler
