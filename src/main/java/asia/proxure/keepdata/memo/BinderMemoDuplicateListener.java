/*
 * Click handler that asks for confirmation before duplicating a memo. Only the OK button acts,
 * through BinderMemoDuplicateConfirmListener; Cancel has a null listener, so it just closes the
 * dialog.
 */
package asia.proxure.keepdata.memo;

import android.app.AlertDialog;
import android.view.View;

import asia.proxure.keepdata.util.ResourceHelper;

import jp.co.nsw.appnow.R;

class BinderMemoDuplicateListener implements View.OnClickListener
{
	final BinderMemoActivity owner;

	BinderMemoDuplicateListener(BinderMemoActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
    	AlertDialog.Builder builder = new AlertDialog.Builder(owner);

        builder.setTitle(ResourceHelper.getConfirmTitleId());
        builder.setMessage(R.string.bindermemo_memo_fukusei);
        // This listener, not the activity, is passed here, so the confirm handler reaches the
        // activity through it.
        builder.setPositiveButton(ResourceHelper.getOkButtonId(), new BinderMemoDuplicateConfirmListener(this));
        builder.setNegativeButton(ResourceHelper.getCancelButtonId(), null);
        builder.create().show();
	}
}
