/*
 * Button listener for the info view that opens a fixed web page through an ACTION_VIEW intent, so
 * the system picks the app that shows it.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Webページを開くボタンのクリック処理
 * 
 */
class InfoMessageClickListener implements View.OnClickListener {
	
	final InfoView view;
	
	InfoMessageClickListener(InfoView dlg) {
		view = dlg;
	}

	/**
	 * ボタン押下
	 */
	@Override
	public void onClick(View v) {

		Uri advertiseUri = Uri.parse("http://www.printing.ne.jp/cgi-bin/webs/msg.cgi");
		Intent intent = new Intent(Intent.ACTION_VIEW, advertiseUri);
		view.startActivity(intent);
	}
}
