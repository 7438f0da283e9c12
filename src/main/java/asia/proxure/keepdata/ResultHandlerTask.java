/*
 * Completion step that closes FileOpener's progress dialog, stores errorCode as the shareResult
 * position and acts on it. A local entry with code 17 is only reported, and only in share mode.
 * Otherwise the local copy is deleted, the listener gets the result, and a toast or error dialog
 * matching the code is shown. Code 8 stops quietly after reporting. Codes 404, 409 and unlisted
 * codes stay silent for page fetches in share mode.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

class ResultHandlerTask implements Runnable
{
	final FileOpener owner;
	
	ResultHandlerTask(FileOpener owner)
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
		
		// Keeps any shareResult set earlier and creates one only when it is null, so data already
		// on it is passed to the listener.
		if (owner.shareResult == null)
		{
			owner.shareResult = new ShareState();
		}
		owner.shareResult.setPosition(owner.errorCode);
		
		if (owner.fileInfo.isLocalEntry() && owner.errorCode == 17)
		{
			if (owner.shareMode && owner.resultListener != null)
			{
				owner.resultListener.onResult(owner.shareResult);
			}
		}
		else
		{
			// Deleted before the listener is called, so the listener never finds the partial or
			// stale copy.
			CommonUtils.deleteFile(owner.localPath);
			if (owner.resultListener != null)
			{
				owner.resultListener.onResult(owner.shareResult);
			}
			
			if (owner.errorCode == 8)
			{
				return;
			}
			
			// Codes 13, 14, 15, 16, 18 and 4093 always show their toast, whatever the share mode
			// or page index.
			switch (owner.errorCode)
			{
				case 13:
				{
					Toast.makeText(owner.context, ResourceHelper.getStorageOversizeId(), Toast.LENGTH_LONG).show();
					break;
				}
				case 14:
				{
					Toast.makeText(owner.context, ResourceHelper.getStorageNotMountedId(), Toast.LENGTH_LONG).show();
					break;
				}
				case 15:
				{
					Toast.makeText(owner.context, ResourceHelper.getInvalidShortcutId(), Toast.LENGTH_LONG).show();
					break;
				}
				case 16:
				{
					Toast.makeText(owner.context, ResourceHelper.getOtherUserShortcutId(), Toast.LENGTH_LONG).show();
					break;
				}
				case 18:
				{
					Toast.makeText(owner.context, ResourceHelper.getFolderNotFoundId(), Toast.LENGTH_LONG).show();
					break;
				}
				case 404:
				{
					if (owner.shareMode && owner.pageIndex > 0)
					{
						break;
					}
					
					Toast.makeText(owner.context, ResourceHelper.getFileNotFoundMessage(owner.context, false), Toast.LENGTH_LONG).show();
					break;
				}
				case 409:
				{
					if (owner.shareMode && owner.pageIndex > 0)
					{
						break;
					}
					
					Toast.makeText(owner.context, ResourceHelper.getFileChangedMessageId(owner.shareMode), Toast.LENGTH_LONG).show();
					break;
				}
				case 4093:
				{
					Toast.makeText(owner.context, ResourceHelper.getCopyingWaitMessage(owner.context, false), Toast.LENGTH_LONG).show();
					break;
				}
				default:
				{
					if (owner.shareMode && owner.pageIndex > 0)
					{
						break;
					}
					
					// Receives the raw code, which can be the initial 0 if no code was set.
					new DialogHelper(owner.context).showErrorCode(owner.errorCode);
					break;
				}
			}
		}
	}
}
