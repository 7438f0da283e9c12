/*
 * Applies the sort chosen in a list dialog by its action id, then closes the dialog. which indexes
 * items directly.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import java.util.List;

class ListDialogClickListener implements DialogInterface.OnClickListener {
	final AlbumPictureFolderView view;
	private final List items;
	ListDialogClickListener(AlbumPictureFolderView view, List items) {
		this.view = view;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.applySortAndReload(((FileAction)items.get(which)).getActionId());
		dialog.dismiss();
	}
}
