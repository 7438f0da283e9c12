/*
 * When the view is clicked, shows a non-cancelable Yes/No dialog with the close_config message
 * over the owning ShareWebLinkResultDialog; Yes goes to CloseConfigConfirmListener and No just
 * dismisses.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import jp.co.nsw.appnow.R;

/**
 * ShareWebLinkResultDialog.java
 * 画面クローズするか確認メッセージを表示する
 */
class CloseConfigClickListener implements View.OnClickListener {

	/**
	 * The owning screen, used as the AlertDialog context and read back by the Yes handler.
	 */
	final ShareWebLinkResultDialog dialog;

	CloseConfigClickListener(final ShareWebLinkResultDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(dialog)
			.setTitle(R.string.app_name)
			.setMessage(R.string.close_config)
			.setCancelable(false)
			.setPositiveButton(R.string.btn_com_yes,
				new CloseConfigConfirmListener(CloseConfigClickListener.this))
			.setNegativeButton(R.string.btn_com_no, null)
			.show();
	}
}
