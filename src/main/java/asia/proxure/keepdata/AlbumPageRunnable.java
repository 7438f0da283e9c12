package asia.proxure.keepdata;

/**
 * 進捗ダイアログを閉じる処理
 *
 */
class AlbumPageRunnable implements Runnable {

    /** view */
    final AlbumPageView view;

    /**
     * instantiates a new album page runnable.
     *
     * @param view the view
     */
    AlbumPageRunnable(final AlbumPageView view) {
        this.view = view;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Clears the reference after dismissing so a second run does not dismiss it again.
        if (this.view.progressDialog != null) {
            this.view.progressDialog.dismiss();
            this.view.progressDialog = null;
        }
        // Removes this view from the activity stack only when it was reached from the camera.
        if (this.view.inCamera) {
            ActivityStack.pop(this.view.tag, this.view);
        }
    }
}
