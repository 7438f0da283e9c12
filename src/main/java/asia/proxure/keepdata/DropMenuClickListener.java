/*
 * Forwards a row's drop-menu click, with the position fixed at bind time, to the adapter's
 * itemActionListener, but only when one is set and CommonUtils.isIntervalElapsed(1000L) returns
 * true.
 */
package asia.proxure.keepdata;

import android.view.View;

import asia.proxure.keepdata.util.CommonUtils;

class DropMenuClickListener implements View.OnClickListener {
	final FileListAdapter adapter;
	private final int position;
	DropMenuClickListener(FileListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View view) {
		if (adapter.itemActionListener != null && CommonUtils.isIntervalElapsed(1000L)) {
			adapter.itemActionListener.onItemMenuClick(view, position);
		}
	}
}
