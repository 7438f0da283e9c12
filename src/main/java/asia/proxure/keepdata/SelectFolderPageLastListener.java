package asia.proxure.keepdata;

import android.view.View;

/**
 * Click handler that advances the folder picker's paging to the next page and reloads the files
 * with type 2.
 */
class SelectFolderPageLastListener implements View.OnClickListener {
    SelectFolderPageLastListener(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.pageState.skipToNext();
        view.loadFiles(2);
    }

    final SelectFolderView view;
}
