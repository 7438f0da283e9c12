/*
 * Forwards a row click by position to the adapter's itemActionListener.
 */
package asia.proxure.keepdata;

import android.view.View;

import asia.proxure.keepdata.util.CommonUtils;

class ItemClickListener3 implements View.OnClickListener {
	final FileListAdapter adapter;
	private final FileInfo item;
	private final int position;
	ItemClickListener3(FileListAdapter adapter, FileInfo item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}
	@Override
	public void onClick(View view) {
		// Folder clicks pass straight through, because the || skips the interval check; other
		// items go through only when CommonUtils.isIntervalElapsed(1000L) returns true.
		if (item.isFolder() || CommonUtils.isIntervalElapsed(1000L)) {
			adapter.itemActionListener.onItemClick(position);
		}
	}
}
