package asia.proxure.keepdata.pdf;

import android.content.DialogInterface;

/**
 * Listener for dialog click actions
 *
 */
class PageSelectListener implements DialogInterface.OnClickListener {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     */
    PageSelectListener(PdfPageEditorView pageEditorView) {
        this.pdfView = pageEditorView;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // The dialog position is zero-based and page numbers start at 1, so position 0 opens page
        // 1.
        this.pdfView.gotoPage(position + 1);
        dialog.dismiss();
    }

}
// End of class PageSelectListener
