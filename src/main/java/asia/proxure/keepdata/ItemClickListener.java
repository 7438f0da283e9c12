/*
 * Maps a popup position to a FileAction and runs its action id. items must follow the popup's
 * order.
 */
package asia.proxure.keepdata;

import java.util.List;

class ItemClickListener implements PopupItemSelectedListener {
	final AlbumPictureFolderView view;
	private final List items;
	ItemClickListener(AlbumPictureFolderView view, List items) {
		this.view = view;
		this.items = items;
	}

	@Override
	public void onItemSelected(int position, long itemId) {
		view.performMenuAction(((FileAction)items.get(position)).getActionId());							
	}
}
