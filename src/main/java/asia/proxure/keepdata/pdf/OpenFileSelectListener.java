/*
 * Click handler that opens FileSelListActivity with OPEN_MODE 2 and the editor's retSlideInfo; the
 * selection comes back to the editor's onActivityResult under request code 2.
 */
package asia.proxure.keepdata.pdf;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdata.list.FileSelListActivity;

class OpenFileSelectListener implements View.OnClickListener {
    final PdfPageEditorView editor;

    OpenFileSelectListener(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.editor, FileSelListActivity.class);
        intent.putExtra("OPEN_MODE", 2);
        intent.putExtra("RET_SLIDE_INFO", this.editor.retSlideInfo);
        this.editor.startActivityForResult(intent, 2);
    }
}
