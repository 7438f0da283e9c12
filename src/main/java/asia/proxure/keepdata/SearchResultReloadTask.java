package asia.proxure.keepdata;

/**
 * UI-thread task that closes any progress dialog and, only when the view's needsReload flag is
 * set, reloads the list with both flags false.
 */
class SearchResultReloadTask implements Runnable {
    SearchResultReloadTask(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (null != view.progressDialog) {
            view.progressDialog.dismiss();
            view.progressDialog = null;
        }

        if (view.needsReload) {
            view.loadList(false, false);
        }
    }

    final SearchResultView view;
}
