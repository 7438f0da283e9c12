package asia.proxure.keepdata;

import android.view.View;

/**
 * Click handler that steps the folder picker's paging back one page and reloads the files with
 * type 2.
 */
class SelectFolderPagePrevListener implements View.OnClickListener {
    SelectFolderPagePrevListener(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.pageState.skipToPrevious();
        view.loadFiles(2);
    }

    final SelectFolderView view;
}
