/*
 * Passes the chosen list index and its dialog to showFunctionDialog along with the action list
 * built for the chooser. The other two callbacks do nothing.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.List;

class FunctionSelectCallback implements DialogResultListener {

	private final List items;

	final FileActionHandler owner;

	FunctionSelectCallback(FileActionHandler owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void onDialogChoice(AlertDialog dialog, int which) {
		owner.showFunctionDialog(dialog, which, items);
	}

	@Override
	public void onNameConfirmed(String filename, boolean valid, TextView errorView) {
	}

	@Override
	public void onItemChecked(int index, boolean checked) {
	}

}
