package asia.proxure.keepdata;

import android.view.View;

/**
 * Click handler that moves the folder picker's paging to its last page and reloads the files with
 * type 2.
 */
class SelectFolderPageFirstListener implements View.OnClickListener {
    SelectFolderPageFirstListener(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.pageState.lastPage();
        view.loadFiles(2);
    }

    final SelectFolderView view;
}
