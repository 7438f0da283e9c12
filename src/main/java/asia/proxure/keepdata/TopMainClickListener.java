package asia.proxure.keepdata;

import android.view.View;

/**
 * アクションバーの処理
 * The action bar's menu button opens the home popup menu, anchored to the tapped view.
 */
class TopMainClickListener implements ActionBarListener {

	final TopMain activity;

	TopMainClickListener(TopMain topMain) {
		activity = topMain;
	}

	@Override
	public void onActionClick(View actionView) {
		// Every action click opens the menu; the view's id is not checked.
		activity.showMenu(actionView);
	}
}
