package asia.proxure.keepdata;

import android.view.View;

/**
 * Click handler that moves the folder picker's paging to its first page and reloads the files with
 * type 2.
 */
class SelectFolderPageNextListener implements View.OnClickListener {
    SelectFolderPageNextListener(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.pageState.firstPage();
        view.loadFiles(2);
    }

    final SelectFolderView view;
}
