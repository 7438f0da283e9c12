/*
 * Background loader for the search screen. It polls once a second until auto refresh is allowed,
 * saves the current list into pendingItems, starts an empty allItems, and asks the share server
 * either to run the query at the search root or to stream the current folder's CSV listing. Errors
 * set the counter and post the load task; success sends an empty FILE_LIST message and posts the
 * refresh task.
 */
package asia.proxure.keepdata;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import java.util.ArrayList;

import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

class SearchResultLoaderThread extends Thread {
    SearchResultLoaderThread(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // pendingRefresh is cleared first; the loop ends after one load by break or return, or
        // sooner if pendingRefresh is set elsewhere while waiting.
        for (view.pendingRefresh = false; ! view.pendingRefresh; ) {
            if (! view.autoRefresh) {
                try {
                    Thread.sleep(1000);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            // Cleared before loading so a further load waits until the UI sets the flag again.
            view.autoRefresh = false;
            ShareServerClient.cancelled = false;
            view.pendingItems = new ArrayList<FileInfo>();
            // The previous list is kept so the load task can restore it when a folder load fails.
            view.pendingItems = view.allItems;
            view.allItems = new ArrayList<FileInfo>();

            // The query string is built as ?type=text from the view's search type and query text.
            if (view.currentPath.equals(view.searchPath)) {
                final ShareState state = view.shareClient.searchFolder(view.currentPath, String.format("?%s=%s", view.searchType, view.queryText), 2, view.messageHandler);

                // 404 and 410 still continue with the result list
                if (0 != state.getPosition() && 404 != state.getPosition() &&
                        410 != state.getPosition()) {
                    view.counter = state.getPosition();
                    view.handler.post(view.loadTask);
                    return;
                }
            } else {
                final ShareState state = view.shareClient.streamCsv(view.currentPath, 2, view.messageHandler);
                if (404 == state.getPosition()) {
                    // A missing folder is reported only while the view is still loading; otherwise
                    // the 404 falls through like a success.
                    if (view.loading) {
                        view.counter = 404;
                        view.handler.post(view.loadTask);
                        return;
                    }
                } else if (state.getPosition() != 0) {
                    view.counter = state.getPosition();
                    view.handler.post(view.loadTask);
                    return;
                }
            }

            // The message carries an empty list under FILE_LIST; the items themselves come through
            // the message handler passed to the server calls.
            final Message msg = view.messageHandler.obtainMessage();
            final Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("FILE_LIST",
                    new ArrayList<Parcelable>());
            msg.setData(bundle);
            view.messageHandler.sendMessage(msg);
            view.loading = false;
            view.handler.post(view.refreshTask);
            break;
        }
    }

    final SearchResultView view;
}
