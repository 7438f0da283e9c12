/*
 * Closes the dialog given at construction, not the one passed to onClick, so a button on a
 * follow-up dialog can also close an earlier one.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {

	private final AlertDialog dialog;

	final FileActionHandler owner;

	DismissClickListener2(FileActionHandler owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.dismiss();
	}
}
