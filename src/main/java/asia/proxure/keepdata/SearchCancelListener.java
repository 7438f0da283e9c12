/*
 * Runs when the search progress dialog is cancelled. It raises the shared ShareServerClient cancel
 * flag, marks the view for refresh and drops its dialog reference, then puts back the item list
 * and, for a forward navigation, the path stack.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.shareserver.ShareServerClient;

/**
 * 検索キャンセル時のリスナー
 *
 */
class SearchCancelListener implements DialogInterface.OnCancelListener {

    /** view */
    final SearchResultView view;

    /** isPush */
    private final boolean isPush;

    /**
     * instantiates a new search cancel listener.
     *
     * @param view the view
     * @param isPush isPush
     */
    SearchCancelListener(final SearchResultView view,
            final boolean isPush) {
        this.view = view;
        this.isPush = isPush;
    }

    /**
     * @param dialog dialog
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        ShareServerClient.cancelled = true;
        this.view.pendingRefresh = true;
        this.view.progressDialog = null;
        // Replaces allItems with pendingItems.
        this.view.allItems = this.view.pendingItems;
        // For a forward navigation the path stack is adjusted: when lastPath equals parentLabel
        // the current path is pushed; otherwise the top entry is popped, and an empty stack is
        // left alone.
        if (this.isPush) {
            if (this.view.lastPath
                    .equals(this.view.parentLabel)) {
                this.view.pathStack
                .push(this.view.currentPath);
            } else {
                if (!this.view.pathStack.isEmpty()) {
                    this.view.pathStack.pop();
                }
            }
        }
    }
}
