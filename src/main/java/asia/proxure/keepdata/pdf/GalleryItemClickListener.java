/*
 * Gallery click handler that turns the zero-based adapter position into a one-based page number,
 * so tapping position 0 shows page 1.
 */
package asia.proxure.keepdata.pdf;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final PdfPageEditorView editor;

    GalleryItemClickListener(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        this.editor.showPage(position + 1);
    }
}
