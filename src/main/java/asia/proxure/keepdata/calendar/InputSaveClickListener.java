/*
 * Forwards a click to the input screen's saveSchedule; the listener holds no state of its own.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

/**
 * 「保存」操作リスナ
 */
class InputSaveClickListener implements View.OnClickListener
{
	final ScheduleInputView inputView;
	
	InputSaveClickListener(final ScheduleInputView inputView) {
		this.inputView = inputView;
	}
	
    @Override
	public void onClick(final View v) {
    	inputView.saveSchedule();
	}
}
