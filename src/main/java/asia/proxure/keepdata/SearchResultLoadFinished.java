/*
 * Finishes a search load on the UI thread. It closes the progress dialog, clears the loading flag
 * and re-enables auto refresh, and when the view is browsing a folder rather than the search root
 * it restores the earlier list and path. The view's counter then decides what the user sees and is
 * always reset to 0.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

class SearchResultLoadFinished implements Runnable {
    SearchResultLoadFinished(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (null != view.progressDialog) {
            view.progressDialog.dismiss();
            view.progressDialog = null;
        }
        view.loading = false;
        // autoRefresh is the flag the loader loop waits on before it starts a load.
        view.autoRefresh = true;

        if (!view.currentPath.equals(view.searchPath)) {
            // pendingItems holds the list the loader saved before clearing allItems, so the
            // earlier list is put back.
            view.allItems = view.pendingItems;

            // Entering the parent label pushes the path back and returns to the path left, and
            // otherwise the stack pops back to the last path.
            if (view.lastPath.equals(view.parentLabel)) {
                view.pathStack.push(view.currentPath);
                view.currentPath = view.leftPath;
            } else if (!view.pathStack.isEmpty()) {
                view.currentPath = (String) view.pathStack.pop();
            }
        }

        // Counter 8 shows no message and only refreshes the pager buttons at the search root;
        // every other value is reported below.
        if (view.counter == 8) {
            view.counter = 0;
            if (view.currentPath.equals(view.searchPath)) {
                view.updatePagerButtons();
            }
        } else {
            if (view.counter == 404) { // Not Found
                Toast.makeText(view, R.string.folder_not_found, Toast.LENGTH_LONG).show();
            } else if (view.counter == 410) {
                // Gone
                Toast.makeText(view, ResourceHelper.getSharefolderGoneId(), Toast.LENGTH_LONG).show();
            } else {
                // Any code besides 404 and 410 goes to the error dialog with the raw counter
                // value.
                new DialogHelper(view.getApplicationContext()).showErrorCode(view.counter);
            }
            view.counter = 0;
        }
    }

    final SearchResultView view;
}
