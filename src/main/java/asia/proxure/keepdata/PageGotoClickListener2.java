/*
 * Shows a dialog with one entry per result page, labelled with the page string plus a 1-based
 * number; PageSelectListener3 turns the chosen index into the current page and reloads. Example:
 * with three pages the entries end in 1, 2 and 3.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnow.R;

/**
 * ページ選択ダイアログを表示するクリックリスナー
 *
 */
class PageGotoClickListener2 implements View.OnClickListener {

    /** the view */
    final SearchResultView view;

    /**
     * instantiates a new page goto click listener2
     * 
     * @param view the view
     */
    PageGotoClickListener2(final SearchResultView view) {
        this.view = view;
    }

    /**
     * @param v v
     */
    @Override
    public void onClick(final View v) {
        // Array size and loop both use getPageCount, so a count of 0 gives a dialog with no
        // entries.
        final String[] pages = new String[view.pageInfo
            .getPageCount()];
        for (int i = 0; i < view.pageInfo.getPageCount(); i++) {
            pages[i] = view.getString(R.string.page) + (i + 1);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(view)
            .setTitle(view.getString(R.string.page_goto));
        builder.setItems(pages, new PageSelectListener3(this)).show();
    }
}
