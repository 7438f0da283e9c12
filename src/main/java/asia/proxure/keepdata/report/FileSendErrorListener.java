/*
 * Result hook for opening an attached file: it shows a long toast only when the result position is
 * 409 and ignores every other result.
 */
package asia.proxure.keepdata.report;

import android.widget.Toast;

import asia.proxure.keepdata.ResultListener3;
import asia.proxure.shareserver.ShareState;

import jp.co.nsw.appnow.R;

class FileSendErrorListener implements ResultListener3{
	@Override
	public void onResult(ShareState state) {
		if (state.getPosition() == 409) {
			Toast.makeText(SelectAttachedFileView.context, R.string.file_changed, Toast.LENGTH_LONG).show();
		}
	}
}
