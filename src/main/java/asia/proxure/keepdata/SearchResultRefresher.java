/*
 * UI-thread task that redraws the search results after a load or sort. It shows the no-data text
 * for an empty list, sets the directory label and title, refreshes the list and pager buttons,
 * closes any progress dialog, and last re-enables auto refresh for the loader.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

class SearchResultRefresher implements Runnable {
    SearchResultRefresher(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.allItems.size() == 0) {
            view.displayItems = new ArrayList<FileInfo>();
            view.noDataText.setVisibility(View.VISIBLE);
        }

        ((TextView) view.findViewById(R.id.txtDirName)).setText(ResourceHelper.resolvePath(view.getApplicationContext(), view.currentPath, AlbumMode.FOLDER));

        view.refreshList(true);
        if (view.currentPath.equals(view.searchPath)) {
            // The title shows the result count only at the search root, for example 12 items gives
            // the count string with 12; browsed folders get a fixed title.
            view.titleBar.setTitle(view.getString(R.string.search_count, Integer.valueOf(view.allItems.size())));
        } else {
            view.titleBar.setTitle(view.getString(R.string.search_folder_title));
        }

        view.updatePagerButtons();

        if (null != view.progressDialog) {
            view.progressDialog.dismiss();
            view.progressDialog = null;
        }

        view.autoRefresh = true;
    }

    private final SearchResultView view;
}
