/*
 * Forwards a click to the input screen's cancelInput; the listener holds no state of its own.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

/**
 * 「キャンセル」操作リスナ
 */
class InputCancelClickListener implements View.OnClickListener
{
	final ScheduleInputView inputView;
	
	InputCancelClickListener(final ScheduleInputView inputView) {
		this.inputView = inputView;
	}
	
    @Override
	public void onClick(final View v) {
    	inputView.cancelInput();
	}
}
