/*
 * Handles a pick from a list of address strings. It opens an app chooser for a SENDTO mail intent
 * addressed to the chosen entry, with a fixed subject.
 */
package asia.proxure.keepdata.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import asia.proxure.keepdata.util.ResourceHelper;

import java.util.List;

class SendMailChoiceListener implements DialogInterface.OnClickListener {

	final PbListView view;

	private final List list;

	SendMailChoiceListener(PbListView holder, List list) {
		this.view = holder;
		this.list = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.intent.action.SENDTO");
		// which indexes the dialog's list, and the single address goes into a one-element EMAIL
		// array.
		intent.putExtra("android.intent.extra.EMAIL",
			new String[]{(String) this.list.get(which)});
		intent.putExtra("android.intent.extra.SUBJECT", "Send mail");
		intent.setType("message/rfc822");
		intent.setData(Uri.parse("mailto:"));
		this.view.context.startActivity(Intent.createChooser(intent,
			ResourceHelper.getSendAppLabel(this.view.context, true)));
	}
}
