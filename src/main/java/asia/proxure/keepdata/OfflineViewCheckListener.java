/*
 * Checkbox handler on OfflineView that stores the box's checked state as the CommonUtils enabled
 * setting, which SyncWaitThread checks before prompting.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;

import asia.proxure.keepdata.util.CommonUtils;

class OfflineViewCheckListener implements View.OnClickListener {
	final OfflineView view;

	OfflineViewCheckListener(OfflineView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;

		CommonUtils.getInstance().setEnabled(checkBox.isChecked());
	}
}
