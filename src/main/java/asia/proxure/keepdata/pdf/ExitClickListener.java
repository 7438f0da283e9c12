package asia.proxure.keepdata.pdf;

import android.content.DialogInterface;

import asia.proxure.keepdata.ActivityStack;

/**
 * Listener for dialog click actions
 *
 */
class ExitClickListener implements DialogInterface.OnClickListener {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     */
    ExitClickListener(PdfPageEditorView pageEditorView) {
        this.pdfView = pageEditorView;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // Any button bound to this listener closes the view through ActivityStack; the position is
        // not checked.
        ActivityStack.pop(this.pdfView.tag, this.pdfView);
    }

}
// End of class ExitClickListener
