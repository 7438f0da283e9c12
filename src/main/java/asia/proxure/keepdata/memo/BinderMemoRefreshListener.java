/*
 * Click handler that only calls deleteFile on the memo activity, whatever view was clicked.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

/**
 * 操作項目の検知
 */
class BinderMemoRefreshListener implements View.OnClickListener
{
	final BinderMemoActivity owner;

	BinderMemoRefreshListener(BinderMemoActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
        owner.deleteFile();
	}
}
