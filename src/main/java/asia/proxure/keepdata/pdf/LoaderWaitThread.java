/*
 * Background thread that waits for the page loader to wind down and then posts the editor's
 * advance runnable to its handler.
 */
package asia.proxure.keepdata.pdf;

class LoaderWaitThread extends Thread {
    final PdfPageEditorView editor;

    LoaderWaitThread(final PdfPageEditorView editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        // Sleeps in 500 ms steps while a stop is pending and the loader is not finished; with no
        // stop requested it posts at once. Interrupts are ignored.
        while (this.editor.pageLoader.isStopRequested() && !this.editor.pageLoader.isFinished()) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ex) {
            }
        }
        this.editor.handler.post(this.editor.advanceRunnable);
    }
}
