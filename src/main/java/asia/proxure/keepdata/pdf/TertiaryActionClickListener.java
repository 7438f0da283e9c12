/*
 * Click handler that forwards to the editor's onSaveClicked.
 */
package asia.proxure.keepdata.pdf;

import android.view.View;

class TertiaryActionClickListener implements View.OnClickListener {
    final PdfPageEditorView editor;

    TertiaryActionClickListener(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View view) {
        this.editor.onSaveClicked();
    }
}
