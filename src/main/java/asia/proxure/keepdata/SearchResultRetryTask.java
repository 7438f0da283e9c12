package asia.proxure.keepdata;

/**
 * UI-thread task that closes any progress dialog and then opens the details dialog for the view's
 * pending item.
 */
class SearchResultRetryTask implements Runnable {
    SearchResultRetryTask(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (null != view.progressDialog) {
            view.progressDialog.dismiss();
            view.progressDialog = null;
        }

        new DialogHelper(view).showDetails(view.pendingItem);
    }

    final SearchResultView view;
}
