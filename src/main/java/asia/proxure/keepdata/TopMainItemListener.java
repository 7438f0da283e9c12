package asia.proxure.keepdata;

import java.util.List;

/**
 * ポップアップメニューイベントを処理する
 * The selected position indexes the list the popup was built from; its action id goes to
 * TopMain.handleMenuItem.
 */
class TopMainItemListener implements PopupItemSelectedListener {

	final TopMain activity;
	private final List<FileAction> actions;

	TopMainItemListener(TopMain topMain, List<FileAction> actionList) {
		activity = topMain;
		actions = actionList;
	}

	@Override
	public void onItemSelected(int which, long id) {
		// which must be a valid index into the list the popup was built from, so that list must
		// not change while the popup is open.
		FileAction action = actions.get(which);
		activity.handleMenuItem(action.getActionId());
	}
}
