/*
 * Runs after a group edit request. It closes the progress dialog and reports the outcome held in
 * the activity's retryCount: zero sets RESULT_OK and pops the screen, 409 shows a group deletion
 * notice, and any other value is shown as an error code.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.app.AlertDialog;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.DialogHelper;

import jp.co.nsw.appnow.R;

class GroupEditResultTask implements Runnable {

	final PbGroupEditActivity activity;

	GroupEditResultTask(PbGroupEditActivity act) {
		activity = act;
	}

	public void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			// Clearing the field lets ProgressListenerImpl open a fresh dialog for the next
			// request.
			activity.progressDialog = null;
		}
		if (activity.retryCount == 0) {
			//成功
			activity.setResult(Activity.RESULT_OK);
			ActivityStack.pop(getClass().getSimpleName(), activity);
		} else if (activity.retryCount == 409) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.group_del_title);
			alert.setMessage(R.string.group_del_msg);
			alert.setPositiveButton(R.string.btn_com_ok, null);
			alert.show();
		} else {
			DialogHelper dh = new DialogHelper(activity.getApplicationContext());
			dh.showErrorCode(activity.retryCount);
		}
	}
}
