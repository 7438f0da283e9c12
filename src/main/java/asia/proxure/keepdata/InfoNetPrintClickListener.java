/*
 * Button listener for the info view that starts the NetPrintListView activity through an explicit
 * intent carrying no extras.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.view.View;

/**
 * netPRINTボタンのクリック処理
 * 
 */
class InfoNetPrintClickListener implements View.OnClickListener {

	final InfoView view;

	InfoNetPrintClickListener(InfoView dlg) {
		view = dlg;
	}

	/**
	 * ボタン押下
	 */
	@Override
	public void onClick(View v) {
	    /* netPRINTリスト画面を表示する */
	    Intent intent = new Intent(view, NetPrintListView.class);
		view.startActivity(intent);
	}
}
