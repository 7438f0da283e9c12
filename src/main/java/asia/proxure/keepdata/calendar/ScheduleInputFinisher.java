/*
 * Completion step of a save, held as ScheduleInputView.refreshRunnable. It dismisses the progress
 * dialog, then finishes with RESULT_OK when resultCode is 0, or shows that code through
 * DialogHelper.
 */
package asia.proxure.keepdata.calendar;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.DialogHelper;

class ScheduleInputFinisher implements Runnable {

	final ScheduleInputView view;

	ScheduleInputFinisher(ScheduleInputView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The null check and reset let this run again without dismissing a dialog twice.
		if(view.progressDialog != null) {
			view.progressDialog.dismiss();
			view.progressDialog = null;
		}

		if(view.resultCode == 0) {
			view.setResult(Activity.RESULT_OK);
			ActivityStack.pop(this.getClass().getSimpleName(), view);
		} else {
			DialogHelper cf = new DialogHelper(view);
			cf.showErrorCode(view.resultCode);
		}
	}
}
