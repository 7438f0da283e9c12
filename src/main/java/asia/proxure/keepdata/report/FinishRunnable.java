/*
 * Ends the edit screen after a save. It dismisses and clears any progress dialog, sets the result
 * to OK and pops the screen from ActivityStack under its tag.
 */
package asia.proxure.keepdata.report;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;

class FinishRunnable implements Runnable {

    final DailyReportEditView view;

    FinishRunnable(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.progressDialog != null) {
            view.progressDialog.dismiss();
            view.progressDialog = null;
        }
        view.setResult(Activity.RESULT_OK);
        ActivityStack.pop(view.tag, view);
    }

}
