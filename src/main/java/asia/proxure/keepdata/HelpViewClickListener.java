/*
 * Opens the help view's popup menu, passing it the clicked action-bar view.
 */
package asia.proxure.keepdata;

import android.view.View;

/**
 * アクションバーの処理
 * 
 */
class HelpViewClickListener implements ActionBarListener {

	final HelpView view;

	HelpViewClickListener(HelpView v) {
		view = v;
	}

	@Override
	public void onActionClick(View actionView) {
		view.showPopupMenu(actionView);
	}
}
