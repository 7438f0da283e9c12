/*
 * Handler that fetchOrGenerate registers for full-file downloads. On every message it sets the
 * progress bar to ShareServerClient.cachedTime as a percentage of the file size.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

import asia.proxure.shareserver.ShareServerClient;

class ProgressHandler extends Handler
{
	final FileOpener owner;
	
	ProgressHandler(FileOpener owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		//ダウンロードの時のプログレスの状態を管理
		if (owner.progressDialog != null && owner.fileInfo.getSize() != 0)
		{
			// For example, 512 of 2048 gives (512/2048)*100 = 25. A file size of 0 is skipped by
			// the check above.
			owner.progressDialog.setProgress((int)(((float)ShareServerClient.cachedTime) / owner.fileInfo.getSize() * 100));
		}
		super.handleMessage(msg);
	}
}
