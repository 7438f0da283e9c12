/*
 * Click handler that shows the page before currentPage; no bounds check happens here.
 */
package asia.proxure.keepdata.pdf;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {
    final PdfPageEditorView editor;

    PreviousPageClickListener(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View view) {
        this.editor.showPage(this.editor.currentPage - 1);
    }
}
