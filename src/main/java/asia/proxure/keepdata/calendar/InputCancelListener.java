package asia.proxure.keepdata.calendar;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.RecordCallback;

class InputCancelListener implements RecordCallback {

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
