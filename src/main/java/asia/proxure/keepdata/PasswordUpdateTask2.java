/*
 * Runs a password change off the UI thread. onPreExecute shows a progress dialog, doInBackground
 * sends params[0] and params[1] through ShareServerApi.changePassword, and onPostExecute hands the
 * integer result to handleResult. handleResult dismisses the progress dialog. On 0 it stores
 * newPassword through setAddress on a new SubscriberInfo record and shows a success dialog. Other
 * codes log out, show a failure dialog, or clear the session and return to LoginView. The 4042
 * count is kept in settingView.selectedCount, so it carries over between task instances.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareServerApi;

import jp.co.nsw.appnow.R;

class PasswordUpdateTask2 extends AsyncTask {
	final SettingView settingView;
	private ProgressDialog progressDialog = null;
	private Context context;
	/**
	 * Written in the background step and read in handleResult; AsyncTask runs onPostExecute after
	 * doInBackground returns.
	 */
	private String newPassword = "";
	public PasswordUpdateTask2(SettingView settingView, Context context) {
		this.settingView = settingView;
		this.context = context;
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through OK. Its UpdateDialogClickListener
	 * receives resultCode, and only 0 also closes the password dialog.
	 */
	private void showMessageDialog(int title, String msg, int resultCode) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(settingView);
		alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(ResourceHelper.getOkButtonId(),
            new UpdateDialogClickListener(this, resultCode));
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
	}

	/**
	 * currentState must hold at least two strings: index 0 is sent as the current value and index
	 * 1 as the new one.
	 */
	final protected Integer requestPasswordUpdate(String... currentState) {
		StorageManager db = new StorageManager(context);
		ShareServerApi api = new ShareServerApi(context);
		newPassword = currentState[1];
		return api.changePassword(db.getFileRecord(), currentState[0], newPassword, settingView.settings);
	}

	final protected void handleResult(Integer result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		SubscriberInfo fileRecord = new SubscriberInfo();

		if (result == 0) {
			fileRecord.setAddress(newPassword);
			StorageManager db = new StorageManager(context);
			db.saveFileRecord(fileRecord, 2,
					false, false);
			// The 4042 counter restarts after a success.
			settingView.selectedCount = 0;
			showMessageDialog(R.string.btn_update_pass, context.getString(R.string.update_successed), result);
		} else if (result == 401) {
			LoginView.logoutAndClear(context,
					2);
		} else {
			String guideMessage;
			// For every failure except 401, the guide text is refreshed, or hidden when
			// supportsApi22 is false.
			if (settingView.settings.supportsApi22()) {
				guideMessage = ResourceHelper.getPasswordPolicyMessage(settingView, settingView.settings.getPasswordPolicy());
				settingView.guideMessageView.setText(guideMessage);
			} else {
				settingView.guideMessageView.setVisibility(View.GONE);
			}

			if (settingView.settings.supportsApi22() && result == 400) {
				showMessageDialog(R.string.update_failed_title, context.getString(R.string.password_not_follow_policy) + "\n" +
						"\n" + ResourceHelper.getPasswordPolicyMessage(context, settingView.settings.getPasswordPolicy()), result);
			} else if(result == 4038) {
				showMessageDialog(R.string.update_failed_title, context.getString(R.string.cannot_rpt_prev_pass), result);
			} else if (result == 98) {
				showMessageDialog(R.string.network_errtitle, context.getString(R.string.network_error_ex_css), result);
			} else {
				// selectedCount rises only on 4042 and resets on success or lockout; other
				// failures leave it unchanged. Example: the first two 4042 results show the PE002
				// dialog at counts 1 and 2, and the third reaches 3 and takes the logout branch.
				if (result == 4042) {
					settingView.selectedCount++;
				}
				if (result == 4042 &&
						settingView.selectedCount >= 3) {
					fileRecord.setAddress("");
					StorageManager db = new StorageManager(
							context);
					db.saveFileRecord(fileRecord,
							2, false,
							false);
					settingView.selectedCount = 0;
					// The session is cleared before LoginView is started, and then every activity
					// tracked by ActivityStack is finished.
					settingView.settings.clearSession();
					Intent myIntent = new Intent(settingView, LoginView.class);
					myIntent.putExtra("MODE", 1);
					settingView.startActivity(myIntent);
					settingView.passwordDialog.dismiss();
					ActivityStack.finishAll();
				} else {
					String updateFailedMessage = settingView.getString(R.string.update_failed);
					if (result == 4042) {
						updateFailedMessage = settingView.getString(R.string.update_failed_PE002);
					}
					// -1 is passed so that pressing OK leaves the password dialog open for another
					// try.
					showMessageDialog(R.string.update_failed_title, updateFailedMessage, -1);
				}
			}
		}
	}

	@Override
	final protected Integer doInBackground(Object... params) {
		return requestPasswordUpdate((String[])params);
	}

	@Override
	final protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}

	@Override
	final protected void onPreExecute() {
		// The null check keeps a second call from stacking another progress dialog.
		if (progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(context);
		}
	}
}
