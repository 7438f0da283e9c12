/*
 * Worker thread that sorts the full result list with a comparator built from the parent label and
 * the stored sort id, then takes the current page from the paginator as the display list and posts
 * the refresh task.
 */
package asia.proxure.keepdata;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdata.util.FileComparator;

class SearchResultSortThread extends Thread {
    SearchResultSortThread(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Collections.sort(view.allItems, new FileComparator(
                view.parentLabel, view.listStore.getSortId()));
        view.displayItems = new ArrayList<FileInfo>();
        view.displayItems = view.pageInfo.getPageItems();
        view.handler.post(view.refreshTask);
    }

    final SearchResultView view;
}
