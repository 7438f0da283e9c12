package asia.proxure.keepdata.pdf;

import android.content.DialogInterface;

/**
 * Listener for dialog click actions
 *
 */
class ResetClickListener implements DialogInterface.OnClickListener {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     */
    ResetClickListener(PdfPageEditorView pageEditorView) {
        this.pdfView = pageEditorView;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // Any button bound to this listener applies the changes; the button position is not
        // checked.
        this.pdfView.onSaveClicked();
    }

}
// End of class ResetClickListener
