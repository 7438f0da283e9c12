/*
 * Runnable that closes FileOpener's progress dialog and resets ShareServerClient.cachedTime when a
 * dialog was open. It then hands the current shareResult, which may still be null, to the
 * listener.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareServerClient;

class DismissProgressTask implements Runnable
{
	final FileOpener owner;
	
	DismissProgressTask(FileOpener owner)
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
		
		if (owner.resultListener != null) {
			owner.resultListener.onResult(owner.shareResult);
		}
	}
}
