/*
 * Handles Yes in the close confirmation by passing the owning ShareWebLinkResultDialog's className
 * and the dialog itself to ActivityStack.pop.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * ShareWebLinkResultDialog.java
 * 終了確認メッセージ「はい」ボタン押下イベントリスナ
 */
class CloseConfigConfirmListener
	implements DialogInterface.OnClickListener {

	final CloseConfigClickListener parentListener;

	CloseConfigConfirmListener(final CloseConfigClickListener parentListener) {
		this.parentListener = parentListener;
	}

	/**
	 * DialogInterface.OnClickListener実装メソッド
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reaches the screen through the parent listener's dialog field rather than holding its
		// own reference.
		ActivityStack.pop(parentListener.dialog.className, parentListener.dialog);
	}
}
