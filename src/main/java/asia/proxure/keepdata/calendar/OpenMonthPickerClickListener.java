/*
 * Opens CalMonthSelectDialog with the static selected year and zero-based month as YEAR and MONTH
 * extras.
 */
package asia.proxure.keepdata.calendar;

import android.content.Intent;
import android.view.View;

class OpenMonthPickerClickListener implements View.OnClickListener
{
	final CalendarView calendarView;
	
	OpenMonthPickerClickListener(CalendarView calendarView) {
		this.calendarView = calendarView;
    }
    
	@Override
	public void onClick(final View v)
	{
		// 選択画面の起動
    	final Intent intent = new Intent(calendarView, CalMonthSelectDialog.class);
    	intent.putExtra("YEAR", CalendarView.selectedYear);
    	intent.putExtra("MONTH", CalendarView.selectedMonth);
    	// Request code 1 lets CalendarView match the picker's result when it returns through
    	// onActivityResult.
    	calendarView.startActivityForResult(intent, 1);
	}
	
}
