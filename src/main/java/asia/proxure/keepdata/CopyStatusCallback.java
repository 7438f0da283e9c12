/*
 * Handles the answer to the conflict message that FolderStatusTask shows. Id 2 reports a
 * ShareState with position 8 to the listener, but only in share mode. Any other id posts
 * FileOpener's retry task to its handler.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareState;

class CopyStatusCallback implements PageSelectListener2
{
	final FolderStatusTask owner;
	
	CopyStatusCallback(FolderStatusTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int id)
	{
		if (id == 2)
		{
			if (owner.owner.shareMode && owner.owner.resultListener != null)
			{
				owner.owner.shareResult = new ShareState();
				owner.owner.shareResult.setPosition(8);
				owner.owner.resultListener.onResult(owner.owner.shareResult);
			}
		}
		else
		{
			// Posting the task, rather than running it here, lets the retry run after this dialog
			// callback returns.
			owner.owner.handler.post(owner.owner.retryTask);
		}
	}
}
