package asia.proxure.keepdata;

import android.view.View;

/**
 * Action bar callback that opens the folder view's options menu, passing it the clicked view.
 */
class SelectFolderViewClickCallback implements ActionBarListener {
    SelectFolderViewClickCallback(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void onActionClick(final View view) {
        this.view.showOptionsMenu(view);
    }

    final SelectFolderView view;
}
