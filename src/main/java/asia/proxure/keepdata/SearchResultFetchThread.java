/*
 * Worker thread that takes the current page's items from the paginator as the display list and
 * posts the refresh task to the UI handler.
 */
package asia.proxure.keepdata;

import java.util.ArrayList;

class SearchResultFetchThread extends Thread {
    SearchResultFetchThread(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.displayItems = new ArrayList<FileInfo>();
        view.displayItems = view.pageInfo.getPageItems();
        // dispatch request to refresh display items.
        view.handler.post(view.refreshTask);
    }

    final SearchResultView view;
}
