/*
 * Click handler that opens the editor's page dialog.
 */
package asia.proxure.keepdata.pdf;

import android.view.View;

class ToggleViewClickListener implements View.OnClickListener {
    final PdfPageEditorView editor;

    ToggleViewClickListener(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View view) {
        this.editor.showPageDialog();
    }
}
