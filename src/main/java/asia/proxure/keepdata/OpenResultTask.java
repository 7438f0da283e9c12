/*
 * Completion step for a fetch. It closes the progress dialog and resets cachedTime. In share mode
 * with a listener, it reports the local path as the ShareState label instead of opening the file;
 * otherwise it opens the file with openByType.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

class OpenResultTask implements Runnable
{
	final FileOpener owner;
	
	OpenResultTask(FileOpener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		if (owner.progressDialog != null)
		{
			owner.progressDialog.dismiss();
			owner.progressDialog = null;
			ShareServerClient.cachedTime = 0;
		}
		
		if (owner.shareMode && owner.resultListener != null)
		{
			owner.shareResult = new ShareState();
			owner.shareResult.setLabel(owner.localPath);
			
			owner.resultListener.onResult(owner.shareResult);
		}
		else
		{
			owner.openByType();
		}
	}
}
