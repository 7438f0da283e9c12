/*
 * Runnable that closes FileOpener's progress dialog and reacts to errorCode after a folder check.
 * Code 4093 shows the copying-wait toast. Codes 409 and 4092 show a message whose answer goes to
 * CopyStatusCallback. Every other code shows error message 17.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;

class FolderStatusTask implements Runnable
{
	final FileOpener owner;
	
	FolderStatusTask(FileOpener owner)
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
		
		if (owner.errorCode == 4093)
		{
			Toast.makeText(owner.context, ResourceHelper.getCopyingWaitMessage(owner.context, false), Toast.LENGTH_LONG).show();
		}
		else if (owner.errorCode == 409 || owner.errorCode == 4092)
		{
			String message = "";
			if (owner.errorCode == 409)
			{
				// Needs shareResult to have been set before this runs with code 409; the lock flag
				// and lock user come from its folder status.
				CommFolderStatusHDP status = owner.shareResult.getFolderStatus();
				message = ResourceHelper.getOtherUserMessage(owner.context, status.isLocked(), status.getLockUserName());
			}
			else
			{
				message = ResourceHelper.getCopyingConflictMessage(owner.context, false, 17);
				
				// Marks the file with action COPY and flag 0 before a retry, so a later fetch
				// works with the file marked this way.
				owner.fileInfo.setAction("COPY");
				owner.fileInfo.setActionFlag("0");
			}

			DialogHelper helper = new DialogHelper(owner.context);
			helper.setListener(new CopyStatusCallback(this));
			helper.showMessageWithSuffix(message);
		}
		else
		{
			Toast.makeText(owner.context, ResourceHelper.getErrorMessageId(17), Toast.LENGTH_LONG).show();
		}
	}
}
