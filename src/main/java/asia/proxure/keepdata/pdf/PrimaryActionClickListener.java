/*
 * Click handler that opens the editor's page-number change dialog.
 */
package asia.proxure.keepdata.pdf;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {
    final PdfPageEditorView editor;

    PrimaryActionClickListener(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View view) {
        this.editor.showChangeNumDialog();
    }
}
