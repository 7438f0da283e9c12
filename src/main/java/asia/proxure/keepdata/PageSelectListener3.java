package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * ページ選択時のリスナー
 *
 */
class PageSelectListener3 implements DialogInterface.OnClickListener {

    /** parent */
    final PageGotoClickListener2 parent;

    /**
     * instantiates a new page select listener3.
     *
     * @param parent
     *            the parent
     */
    PageSelectListener3(final PageGotoClickListener2 parent) {
        this.parent = parent;
    }

    /**
     * @param dialog
     *            dialog
     * @param which
     *            which
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The dialog index is 0-based while pages are 1-based.
        this.parent.view.pageInfo.setCurrentPage(which + 1);
        this.parent.view.reloadInBackground();
    }
}
