/*
 * Item clicks in the month-selection list. With no network it only shows an error; otherwise it
 * turns the position into a year and 0-based month and stores them in the "SELECT_RESULT"
 * preferences. It then sets RESULT_OK and pops the dialog activity.
 */
package asia.proxure.keepdata.calendar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.AppLog;

class MonthSelectItemClickListener implements AdapterView.OnItemClickListener {

	final CalMonthSelectDialog dialog;

	MonthSelectItemClickListener(final CalMonthSelectDialog dialog) {
		this.dialog = dialog;
	}

	// クリックしたアラートのアイテムを取得します
	@Override
	public void onItemClick(final AdapterView parent,
			final View view, final int position, final long id) {
		if (!DialogHelper.isNetworkConnected(dialog)) // ネットワークにつながっていない場合
		{
			DialogHelper.showNetworkError(dialog);
		} else {
			SharedPreferences sp = dialog.getSharedPreferences(
					"SELECT_RESULT", 0);
			SharedPreferences.Editor editor;
			editor = sp.edit();

			// Twelve rows per year, starting the year before dialog.year; for example, position 14
			// with year Y stores YEAR Y and MONTH 2, while positions 0 to 11 give year Y-1.
			editor.putInt("YEAR", position / 12 + dialog.year - 1);
			editor.putInt("MONTH", position % 12);

			// commit writes the values before the result is set and the dialog is popped.
			editor.commit();

			dialog.setResult(Activity.RESULT_OK);
			AppLog.logVerbose("AppNow", "position=" + String.valueOf(position));
			ActivityStack.pop(dialog.className, dialog);
		}
	}
}
