/*
 * OK-button handler of the duplicate confirmation. It reaches the memo activity through the owning
 * listener as owner.owner, sets openMode to 0, and switches it to edit mode.
 */
package asia.proxure.keepdata.memo;

import android.content.DialogInterface;

class BinderMemoDuplicateConfirmListener implements DialogInterface.OnClickListener
{
	final BinderMemoDuplicateListener owner;

	BinderMemoDuplicateConfirmListener(BinderMemoDuplicateListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int index)
	{
        owner.owner.openMode = 0;
        owner.owner.switchToEditMode();
	}
}
