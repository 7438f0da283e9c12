/*
 * Page-selection callback that ignores the position. It closes the edit screen with a cancelled
 * result by popping it from ActivityStack under its tag.
 */
package asia.proxure.keepdata.report;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PageSelectListener2;

class ResultCancelCallback implements PageSelectListener2 {

    final DailyReportEditView view;

    ResultCancelCallback(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(final int position) {
        view.setResult(Activity.RESULT_CANCELED);
        ActivityStack.pop(view.tag, view);
    }

}
