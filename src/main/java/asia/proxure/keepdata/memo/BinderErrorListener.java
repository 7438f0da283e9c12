/*
 * Popup listener that calls ActivityStack.pop with this class's simple name and the binder list
 * activity, whichever item is selected; position and id are ignored.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PopupItemSelectedListener;

class BinderErrorListener implements PopupItemSelectedListener {
    final BinderListActivity activity;

    BinderErrorListener(BinderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, long id) {
        ActivityStack.pop(getClass().getSimpleName(), this.activity);
    }
}
