/*
 * Cancel handler for the month picker: sets RESULT_CANCELED on the dialog and removes the dialog
 * from ActivityStack under its className.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

import asia.proxure.keepdata.ActivityStack;

class CalMonthSelectCancelListener implements View.OnClickListener
{
	final CalMonthSelectDialog dialog;
	
	CalMonthSelectCancelListener(CalMonthSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v)
	{
		dialog.setResult(CalMonthSelectDialog.RESULT_CANCELED);
		// The result is set before the pop so the caller receives the cancel code.
		ActivityStack.pop(dialog.className, dialog);
	}
}
