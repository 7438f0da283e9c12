/*
 * Callback of the discard-changes dialog. It ignores which page was chosen, sets RESULT_CANCELED
 * and pops the input screen from ActivityStack.
 */
package asia.proxure.keepdata.calendar;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PageSelectListener2;

class InputCancelListener implements PageSelectListener2 {

	final ScheduleInputView view;

	InputCancelListener(ScheduleInputView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int which) {
		view.setResult(Activity.RESULT_CANCELED);
		ActivityStack.pop(this.getClass().getSimpleName(), view);
	}
}
