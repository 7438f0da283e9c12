/*
 * Keeps the static address list in DailyReportEditView in step with a text field's comma-separated
 * contents, rebuilding it on every keystroke.
 */
package asia.proxure.keepdata.report;

import android.text.Editable;
import android.text.TextWatcher;

class CsvTextWatcher implements TextWatcher {
	final DailyReportEditView view;

	CsvTextWatcher(DailyReportEditView view) {
		this.view = view;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The whole text is split each time, so "a,b,,c" gives four entries including an empty
		// one, "a,b," gives two because String.split drops trailing empties, and empty text gives
		// one empty entry.
		String[] items = s.toString().split(",");
		DailyReportEditView.addresses.clear();

		for (int i = 0; i < items.length; ++i) {
			DailyReportEditView.addresses.add(items[i]);
		}
	}
}
