/*
 * Click handler that shows the page after currentPage; no bounds check happens here.
 */
package asia.proxure.keepdata.pdf;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final PdfPageEditorView editor;

    NextPageClickListener(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View view) {
        this.editor.showPage(this.editor.currentPage + 1);
    }
}
