/*
 * Handles clicks on one group-list row's dropdown. It keeps the row's group and child positions
 * from bind time and forwards them with the clicked view to the adapter's rowMenuListener.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

/**
 * グループ行メニュークリックイベントハンドラ
 * 
 */
class GroupRowMenuClickListener implements View.OnClickListener {

	final PbGroupListAdapter adapter;

	private final int groupPosition;
	private final int childPosition;

	GroupRowMenuClickListener(PbGroupListAdapter adapter, int groupPosition, int childPosition) {
		this.adapter = adapter;

		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set after binding still applies; with none
		// set the click is ignored.
		if (adapter.rowMenuListener != null) {
			adapter.rowMenuListener.onRowMenuClick(v, this.groupPosition, this.childPosition);
		}
	}

}
