package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnow.R;

/**
 * Opens a single-choice dialog with one row per page, labelled with the page string followed by
 * its one-based number, and hands the choice to the page choice listener.
 */
class SelectFolderPageGotoListener implements View.OnClickListener {
    SelectFolderPageGotoListener(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        final String[] pages = new String[view.pageState.getPageCount()];
        for (int x = 0; x < view.pageState.getPageCount(); x++) {
            pages[x] = view.getString(R.string.page) + (x + 1);
        }

        // getCurrentPage is one-based, so page 3 preselects row 2.
        new AlertDialog.Builder(view).setTitle(
                view.getString(R.string.page_goto)).setSingleChoiceItems(pages,
                view.pageState.getCurrentPage() - 1, new SelectFolderPageChoiceListener(this)).show();
    }

    final SelectFolderView view;
}
