/*
 * Forwards a click to the adapter's item listener as a secondary action for the position fixed at
 * construction, with no interval check.
 */
package asia.proxure.keepdata.list;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
	final FileSelListAdapter host;
	private final int position;

	PositionClickListener(FileSelListAdapter host, int position) {
		this.host = host;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		host.itemListener.onSecondaryAction(position);
	}
}
