/*
 * Dismisses and clears the editor's progress dialog, then shows the page after slideIndex;
 * LoaderWaitThread posts it once the page loader has wound down.
 */
package asia.proxure.keepdata.pdf;

class AdvancePageRunnable implements Runnable {
    final PdfPageEditorView editor;

    AdvancePageRunnable(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        if (this.editor.progressDialog != null) {
            this.editor.progressDialog.dismiss();
            this.editor.progressDialog = null;
        }
        this.editor.showPage(this.editor.slideIndex + 1);
    }
}
