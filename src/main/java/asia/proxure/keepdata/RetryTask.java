/*
 * Runnable that closes the progress dialog, then restarts the fetch with fetchRemote on a long
 * press or fetchOrGenerate otherwise. Dismissing first lets the fetch open a new dialog, because
 * both fetch paths create one only when progressDialog is null.
 */
package asia.proxure.keepdata;

class RetryTask implements Runnable
{
	final FileOpener owner;
	
	RetryTask(FileOpener owner)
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
		}
		
		if (owner.alternateMode)
		{
			owner.fetchRemote();
		}
		else
		{
			owner.fetchOrGenerate();
		}
	}
}
