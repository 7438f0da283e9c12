/*
 * Popup menu handler that runs the memo screen's back handling with code 999 for whichever item is
 * chosen.
 */
package asia.proxure.keepdata;

class MemoItemSelectListener implements PopupItemSelectedListener {
    MemoItemSelectListener(MemoView view) {
        this.view = view;
    }
    final MemoView view;

    @Override
    public void onItemSelected(int viewId, long id) {
        this.view.handleBackAction(999);
    }

}
