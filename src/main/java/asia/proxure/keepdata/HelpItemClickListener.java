/*
 * Maps a help-view popup selection to the FileAction at that position; only action 999 acts,
 * popping the view from ActivityStack.
 */
package asia.proxure.keepdata;

import java.util.List;

class HelpItemClickListener implements PopupItemSelectedListener {

	final HelpView view;
	private final List actions;

	HelpItemClickListener(HelpView v, List actionList) {
		view = v;
		actions = actionList;
	}

	/**
	 * ポップアップメニューイベントを処理する
	 */
	@Override
	public void onItemSelected(int which, long id) {
		// The position indexes the supplied list, so the list must follow the popup's item order.
		FileAction action = (FileAction) this.actions.get(which);
		switch (action.getActionId()) {
		case 999: //閉じる
			ActivityStack.pop(view.getClass().getSimpleName(), view);
			break;
		default:
			break;
		}
	}
}
