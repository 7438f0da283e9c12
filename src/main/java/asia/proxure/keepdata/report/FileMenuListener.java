/*
 * Carries out the choice made in an attached-file row's popup, using the row position captured
 * when the popup was built.
 */
package asia.proxure.keepdata.report;

import android.content.Context;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;

import java.util.List;

class FileMenuListener implements PopupItemSelectedListener {
	final FileItemListener owner;
	private final List items;
	private final int position;
	private final Context context;
	
	FileMenuListener(FileItemListener owner, List items, final int position, Context context) {
		this.owner = owner;
		this.items = items;
		this.position = position;
		this.context = context;
	}

	@Override
	public void onItemSelected(int pos, long id) {
		// Action 5 opens the file and 7 deletes it; any other id is ignored.
		switch (((FileAction) items.get(pos)).getActionId()) {
		case 5:
			SelectAttachedFileView.openFile(position);
			break;

		case 7:
			// In mode 2 deletion is refused, matching the hidden add item; otherwise the entry is
			// removed from the shared static list and the adapter is rebuilt so the row
			// disappears.
			if (SelectAttachedFileView.mode != 2) {
				SelectAttachedFileView.attachedFiles.remove(position);
				SelectAttachedFileView.refreshList(context);
			}
			break;
		}
	}
}
