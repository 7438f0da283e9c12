/*
 * On a touch-down the view becomes focusable. Returning false lets the view handle the same touch,
 * so it can take focus right away.
 */
package asia.proxure.keepdata.calendar;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {

	final ScheduleInputView view;

	FocusOnTouchListener(ScheduleInputView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evnt) {

		if (evnt.getAction() == MotionEvent.ACTION_DOWN) {
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
		}
		return false;
	}
}
