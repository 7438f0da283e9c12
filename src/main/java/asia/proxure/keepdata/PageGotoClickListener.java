package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnow.R;

/**
 * Listener for the page-goto button of the folder list.
 * Shows a dialog list of all pages for direct navigation.
 */
class PageGotoClickListener implements View.OnClickListener {
    final AlbumPictureFolderView owner;

    PageGotoClickListener(AlbumPictureFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Labels are 1-based; three pages give page name plus 1, 2 and 3.
        String[] pageNames = new String[owner.paginator.getPageCount()];
        for (int i = 0; i < owner.paginator.getPageCount(); i++) {
            pageNames[i] = owner.getString(R.string.page) + (i + 1);
        }
        new AlertDialog.Builder(owner)
                .setTitle(owner.getString(R.string.page_goto))
                .setItems(pageNames, new PageSelectListener(this))
                .show();
    }
}
