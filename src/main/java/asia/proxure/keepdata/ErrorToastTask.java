/*
 * Runnable that closes FileOpener's progress dialog and reports owner.errorCode to the user. Code
 * 401 logs out through LoginView, 404 and 4093 show their own messages, and every other code shows
 * the permission-failed text.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;

class ErrorToastTask implements Runnable
{
	final FileOpener owner;
	
	ErrorToastTask(FileOpener owner)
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
		
		if (owner.errorCode == 401)
		{
			LoginView.logoutAndClear(owner.context, 2);
		}
		else if (owner.errorCode == 404)
		{
			Toast.makeText(owner.context, ResourceHelper.getFileNotFoundMessage(owner.context, false), Toast.LENGTH_LONG).show();
		}
		else if (owner.errorCode == 4093)
		{
			Toast.makeText(owner.context, ResourceHelper.getCopyingWaitMessage(owner.context, false), Toast.LENGTH_LONG).show();
		}
		else
		{
			// The initial errorCode of 0 also ends up here, so posting this task without setting a
			// code still shows the permission message.
			Toast.makeText(owner.context, ResourceHelper.getPermissionFailedId(), Toast.LENGTH_LONG).show();
		}
	}
}
