package asia.proxure.keepdata.pdf;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Listener for dialog click actions
 *
 */
class PageNumberInputListener implements DialogInterface.OnClickListener {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /** Edit text location for page number */
    private final EditText numberInput;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     */
    PageNumberInputListener(PdfPageEditorView pageEditorView, EditText numberInput) {
        this.pdfView = pageEditorView;
        this.numberInput = numberInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        if (!TextUtils.isEmpty(numberInput.getText().toString())) {
            // Only empty text is filtered out; text that is not a whole number makes valueOf throw
            // NumberFormatException here.
            int pageNumber = Integer.valueOf(numberInput.getText().toString());

            // Entering the page already shown does nothing, so no jump is made to the same page.
            if (pageNumber != pdfView.currentPage) {
                pdfView.movePage(pageNumber);
            }
        }
    }

}
// End of class PageNumberInputListener
