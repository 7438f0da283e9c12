/*
 * Copies a row checkbox's new checked state onto its FileInfo, then passes that state to the
 * adapter's selectionListener if one is set.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
	final FileListAdapter adapter;
	private final FileInfo item;
	CheckBoxClickListener(FileListAdapter adapter, FileInfo item) {
		this.adapter = adapter;
		this.item = item;
	}
	@Override
	public void onClick(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		item.setChecked(checked);
		if (adapter.selectionListener != null) {
			adapter.selectionListener.onSelectionChanged(checked);
		}
	}
}
