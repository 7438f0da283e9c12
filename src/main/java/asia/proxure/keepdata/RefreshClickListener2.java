package asia.proxure.keepdata;

import android.view.View;

/**
 * 最終ページへ移動するクリックリスナー
 *
 */
class RefreshClickListener2 implements View.OnClickListener {

    /** view */
    final SearchResultView view;

    /**
     * instantiates a new refresh click listener2.
     *
     * @param view the view
     */
    RefreshClickListener2(final SearchResultView view) {
        this.view = view;
    }

    /**
     * @param v v
     */
    @Override
    public void onClick(final View v) {
        // Changes the page before the reload so the reload renders the new page.
        view.pageInfo.lastPage();
        view.reloadInBackground();
    }
}
