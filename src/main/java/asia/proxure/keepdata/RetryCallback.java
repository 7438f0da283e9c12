/*
 * Handles the answer to the confirmation that openItem shows. Id 2 reports a ShareState with
 * position 8, but only in share mode and otherwise does nothing. Any other id continues the open:
 * fetchRemote on a long press, fetchOrGenerate otherwise.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareState;

class RetryCallback implements PageSelectListener2
{
	final FileOpener owner;
	
	RetryCallback(FileOpener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onPageSelected(int id)
	{
		if (id == 2)
		{
			if (owner.shareMode && owner.resultListener != null)
			{
				owner.shareResult = new ShareState();
				owner.shareResult.setPosition(8);
				
				owner.resultListener.onResult(owner.shareResult);
			}
		}
		else
		{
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
}
