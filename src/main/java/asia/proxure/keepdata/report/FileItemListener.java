/*
 * Handles taps on attached-file rows: a plain tap opens the file, and the row's menu button shows
 * a popup whose two actions, display and delete, are carried out by FileMenuListener. A long press
 * does nothing.
 */
package asia.proxure.keepdata.report;

import android.content.Context;
import android.view.View;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.ItemActionListener2;
import asia.proxure.keepdata.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

class FileItemListener implements ItemActionListener2 {
	private final Context context;

	FileItemListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(int position) {
		// Delegates to the static openFile, which checks the network and picks the album viewer or
		// the file opener.
		SelectAttachedFileView.openFile(position);
	}

	@Override
	public void onItemMenuClick(View v, final int position) {
		List<FileAction> items = new ArrayList<FileAction>();

		// Action ids 5 and 7 must match the cases in FileMenuListener.onItemSelected.
		FileAction item1 = new FileAction();
		item1.setActionId(5);
		item1.setTitle(SelectAttachedFileView.context.getString(
				R.string.popMenu_display, ""));
		items.add(item1);

		FileAction item2 = new FileAction();
		item2.setActionId(7);
		item2.setTitle(SelectAttachedFileView.context.getString(R.string.action_del));
		items.add(item2);

		PopupMenu popup = new PopupMenu(SelectAttachedFileView.context, v);
		popup.setItems(items);

		popup.showMenu(240, 16.0F);
		// The row position is captured now, so the delete acts on the row that was tapped when the
		// menu was built.
		popup.setListener(new FileMenuListener(this, items, position, context));
	}

	@Override
	public void onItemLongClick(int position) {
	}
}
