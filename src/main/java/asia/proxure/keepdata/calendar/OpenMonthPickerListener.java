/*
 * Opens CalMonthSelectDialog with the static selected year and zero-based month as extras; it
 * behaves the same as OpenMonthPickerClickListener.
 */
package asia.proxure.keepdata.calendar;

import android.content.Intent;
import android.view.View;

class OpenMonthPickerListener implements View.OnClickListener
{
	final CalendarView calendarView;
	
	OpenMonthPickerListener(CalendarView calendarView) {
		this.calendarView = calendarView;
	}
	
	@Override
	public void onClick(final View v)
	{
		// 選択画面の起動
		final Intent intent = new Intent(calendarView, CalMonthSelectDialog.class);
		// 選択された月を引き渡す
		intent.putExtra("YEAR", CalendarView.selectedYear);
		intent.putExtra("MONTH", CalendarView.selectedMonth);
		// The result comes back to calendarView under request code 1.
		calendarView.startActivityForResult(intent, 1);
	}
	
}
