/*
 * Forwards a click on one list row to the adapter's item listener as a primary action for the
 * position fixed at construction, but only when CommonUtils.isIntervalElapsed accepts the interval
 * of 500.
 */
package asia.proxure.keepdata.list;

import android.view.View;

import asia.proxure.keepdata.util.CommonUtils;

class DebouncedPositionClickListener implements View.OnClickListener {
	final FileSelListAdapter host;
	private final int position;
	private static final int INTERVAL = 500;

	DebouncedPositionClickListener(FileSelListAdapter host, int position) {
		this.host = host;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(CommonUtils.isIntervalElapsed(INTERVAL)) {
			host.itemListener.onPrimaryAction(position);
		}
	}
}
