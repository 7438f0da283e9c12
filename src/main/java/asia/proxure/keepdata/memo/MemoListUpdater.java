/*
 * Runs on the UI thread once a listing is ready. It closes the progress dialog, sets the title and
 * search controls for the current view, and builds a fresh adapter over the activity's notes.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.CommonUtils;

import jp.co.nsw.appnow.R;

class MemoListUpdater implements Runnable {
    final BinderMemoListActivity activity;

    MemoListUpdater(BinderMemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        if (this.activity.inBinderFolder) {
            // Depth 2 is one month's memo list, so search is offered and the title names that year
            // and month.
            if (this.activity.navStack.size() == 2) {
                this.activity.searchButton.setVisibility(0);
                String yearMonth = CommonUtils.formatYearMonth(
                        (String) this.activity.navStack.get(0),
                        (String) this.activity.navStack.get(1),
                        "1",
                        this.activity.getString(R.string.binder_monthly_old_messages)
                );
                this.activity.titleBar.setTitle(yearMonth);
            } else {
                this.activity.currentFolder = "";
                this.activity.searchEdit.getText().clear();
                this.activity.searchButton.setVisibility(8);
                this.activity.searchBar.setVisibility(8);
                if (this.activity.navStack.size() == 0) {
                    this.activity.titleBar.setTitle(this.activity.getString(R.string.binder_year_title));
                } else if (this.activity.navStack.size() == 1) {
                    this.activity.titleBar.setTitle(this.activity.getString(R.string.binder_month_title));
                }
            }
            // The footer button is removed only when some footer is attached.
            if (this.activity.listView.getFooterViewsCount() > 0) {
                this.activity.listView.removeFooterView(this.activity.footerButton);
            }
        } else {
            // Outside the folder view the title is the binder name, search is shown, and
            // addReadFrontButton is called.
            this.activity.titleBar.setTitle(this.activity.binderName);
            this.activity.searchButton.setVisibility(0);
            this.activity.addReadFrontButton();
        }
        // A new adapter each time picks up the current notes list. noHeader follows
        // inBinderFolder, so the header row appears only outside the folder view.
        this.activity.noteAdapter = new MemoListAdapter(this.activity, this.activity, this.activity.notes);
        this.activity.noteAdapter.setHeaderText(this.activity.binderName);
        this.activity.noteAdapter.setNoHeader(this.activity.inBinderFolder);
        this.activity.listView.setAdapter(this.activity.noteAdapter);
    }
}
