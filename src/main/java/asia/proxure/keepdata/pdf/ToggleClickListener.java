package asia.proxure.keepdata.pdf;

import android.view.View;

/**
 * Listener for toggle button in PDF viewer
 *
 */
class ToggleClickListener implements View.OnClickListener {

    /** Object of PdfPageEditorView */
    final PdfPageEditorView pdfView;

    /**
     * Constructor
     *
     * @param pageEditorView Object of PdfPageEditorView
     */
    ToggleClickListener(PdfPageEditorView pageEditorView) {
        this.pdfView = pageEditorView;
    }

    @Override
    public void onClick(View view) {
        // The new selected state is the inverse of the clicked view's state as read before this
        // line.
        this.pdfView.flickButton.setSelected(!view.isSelected());

        // This reads the view's state after the toggle; arrows show only when it is now
        // unselected, so the clicked view must be selectToggle.
        if (!view.isSelected()) {
            // No previous arrow on the first page and no next arrow on the last.
            if (this.pdfView.currentPage != 1) {
                this.pdfView.leftButton.setVisibility(View.VISIBLE);
            }

            if (this.pdfView.currentPage != this.pdfView.pageCount) {
                this.pdfView.rightButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.pdfView.leftButton.setVisibility(View.GONE);
            this.pdfView.rightButton.setVisibility(View.GONE);
        }
    }
  // End of method onClick

}
// End of class ToggleClickListener
