/*
 * Turns message codes posted to this handler into error notices or a folder list refresh. Each
 * error code picks a string resource and shows it in an alert over ActivityStack's most recent
 * activity. When there is no such activity it falls back to a long toast on the OfflineService
 * instance, and if neither exists the notice is dropped. Code 0 instead pushes OfflineService's
 * current folder and share folder lists into whichever OfflineView adapters exist.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import jp.co.nsw.appnow.R;

class ErrorMessageHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		Activity activity = null;

		// Code 1 never gets an activity, and no case below handles 1, so such a message has no
		// effect here.
		if (msg.what != 1 && ActivityStack.lastActivity != null) {
			activity = ActivityStack.lastActivity;
		}

		int messageId = 0;

		// 4093 is reported the same way as 409
		if (msg.what == 4093) {
			// Rewriting msg.what lets the single 409 case below serve both codes.
			msg.what = 409;
		}

		switch (msg.what) {
		case 13:
			messageId = R.string.offline_dialog_message_lotofdata;

			if (activity != null) {
				new AlertDialog.Builder(activity).setTitle(R.string.offline_dialog_title_error).setMessage(R.string.offline_dialog_message_lotofdata)
						.setPositiveButton(R.string.btn_com_ok, null).show();
			} else if (OfflineService.instance != null) {
				Toast.makeText(OfflineService.instance, messageId, Toast.LENGTH_LONG).show();
			}

			break;
		case 409:
			messageId = R.string.offline_dialog_message_fileold;

			if (activity != null) {
				new AlertDialog.Builder(activity).setTitle(R.string.offline_dialog_title_error).setMessage(R.string.offline_dialog_message_fileold)
						.setPositiveButton(R.string.btn_com_ok, null).show();
			} else if (OfflineService.instance != null) {
				Toast.makeText(OfflineService.instance, messageId, Toast.LENGTH_LONG).show();
			}

			break;
		case 14:
			messageId = R.string.no_sdcard_msg;

			if (activity != null) {
				new AlertDialog.Builder(activity).setTitle(R.string.offline_dialog_title_error).setMessage(R.string.no_sdcard_msg)
						.setPositiveButton(R.string.btn_com_ok, null).show();
			} else if (OfflineService.instance != null) {
				Toast.makeText(OfflineService.instance, messageId, Toast.LENGTH_LONG).show();
			}
			break;
		case 99:
			messageId = R.string.offline_dialog_message_networkerror;

			if (activity != null) {
				new AlertDialog.Builder(activity).setTitle(R.string.offline_dialog_title_error).setMessage(R.string.offline_dialog_message_networkerror)
						.setPositiveButton(R.string.btn_com_ok, null).show();
			} else if (OfflineService.instance != null) {
				Toast.makeText(OfflineService.instance, messageId, Toast.LENGTH_LONG).show();
			}

			break;
		case 0:
			// Code 0 shows nothing; it only rebinds each adapter that OfflineView currently holds,
			// and skips an adapter that is null.
			if (OfflineView.myFolderAdapter != null) {
				OfflineView.myFolderAdapter.setItems(OfflineService.folderList);

				OfflineView.myFolderAdapter.notifyDataSetChanged();
			}

			if (OfflineView.shareFolderAdapter != null) {
				OfflineView.shareFolderAdapter.setItems(OfflineService.shareFolderList);

				OfflineView.shareFolderAdapter.notifyDataSetChanged();
			}

			break;
		case 404:
			// An arg1 of 1 selects the missing-file message; any other value, including the
			// default 0, selects the missing-folder message.
			if (msg.arg1 == 1) {
				messageId = R.string.offline_dialog_message_filenotexist;
			} else {
				messageId = R.string.offline_dialog_message_foldernotexist;
			}

			if (activity != null) {
				new AlertDialog.Builder(activity).setTitle(R.string.offline_dialog_title_error).setMessage(messageId)
						.setPositiveButton(R.string.btn_com_ok, null).show();
			} else if (OfflineService.instance != null) {
				Toast.makeText(OfflineService.instance, messageId, Toast.LENGTH_LONG).show();
			}

			break;
		}
	}
}
