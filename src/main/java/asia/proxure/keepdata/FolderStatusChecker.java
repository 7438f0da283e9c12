/*
 * Background task that fetches the pending item's share info from the server, queried by path for
 * folders and by resource otherwise, and on a single-entry success stores its share URL before
 * posting the page task to the UI handler.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

class FolderStatusChecker implements Runnable {
    FolderStatusChecker(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final ShareState state = view.shareClient.fetchObjectInfo(view.pendingItem.getPath(),
                view.pendingItem.isFolder() ? "path" : "resource");
        // Any other reply leaves the URL as it was.
        if (state.getPosition() == 0 && state.getItems().size() == 1) {
            view.pendingItem.setShareUrl(((CommFolderStatusHDP) state.getItems().get(0)).getExtraInfo());
        }

        view.handler.post(view.pageTask);
    }

    final SearchResultView view;
}
