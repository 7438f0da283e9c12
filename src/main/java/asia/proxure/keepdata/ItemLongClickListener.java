/*
 * Forwards a row long click by position to the adapter's itemActionListener.
 */
package asia.proxure.keepdata;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
	final FileListAdapter adapter;
	private final int position;
	ItemLongClickListener(FileListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public boolean onLongClick(View view) {
		adapter.itemActionListener.onItemLongClick(position);
		// Returning true marks the long click as consumed.
		return true;
	}
}
