/*
 * Click handler that toggles the editor's slide selection.
 */
package asia.proxure.keepdata.pdf;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
    final PdfPageEditorView editor;

    SecondaryActionClickListener(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View view) {
        this.editor.toggleSlideSelection();
    }
}
