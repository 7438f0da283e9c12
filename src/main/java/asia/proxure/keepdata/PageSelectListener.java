package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * Listener for page selection from the page-goto dialog.
 * Jumps to the selected page of the folder list.
 */
class PageSelectListener implements DialogInterface.OnClickListener {
    final PageGotoClickListener parent;

    PageSelectListener(PageGotoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog index is 0-based but setCurrentPage takes a 1-based page, so index 0 maps to page 1.
        parent.owner.paginator.setCurrentPage(which + 1);
        parent.owner.refreshList();
    }
}
