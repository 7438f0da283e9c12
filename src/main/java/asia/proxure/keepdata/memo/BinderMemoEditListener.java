/*
 * Click handler that puts the memo activity in openMode 2, switches to edit mode, and places the
 * cursor after the last character of the memo.
 */
package asia.proxure.keepdata.memo;

import android.view.View;

/**
 * 操作項目の検知
 */
class BinderMemoEditListener implements View.OnClickListener
{
	final BinderMemoActivity owner;

	BinderMemoEditListener(BinderMemoActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
        owner.openMode = 2;
		owner.switchToEditMode();
		owner.memoEdit.setSelection(owner.memoEdit.getText().length());
	}
}
