/*
 * AsyncTask that changes the password on the share server and reports the outcome on the login
 * screen. onPreExecute shows a network progress dialog. doInBackground calls changePassword with
 * the stored file record and the two string parameters. onPostExecute turns the integer status
 * into a saved password, a logout or a message dialog. Each dialog is stored in
 * LoginView.errorDialog, and its button is a PasswordUpdateClickListener that carries the result
 * code.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareServerApi;
import jp.co.nsw.appnow.R;

class PasswordUpdateTask extends AsyncTask {
    /**
     * Set from params[1] on the background thread; read on the UI thread after success and by
     * PasswordUpdateClickListener.
     */
    String newPassword;
    public PasswordUpdateTask(LoginView view, Context context) {
        this.newPassword = "";
        this.progressDialog = null;
        this.view = view;
        this.context = context;
    }
    final LoginView view;

    private ProgressDialog progressDialog;

    private Context context;

    /**
     * ダイアログ表示
     */
    private void showMessageDialog(int resTitle, String msg, int resultCode) {
        // A label of -1 keeps the default OK button.
        this.showButtonDialog(resTitle, msg, resultCode, -1);
    }
    /**
     * ボタン付きメッセージダイアログ表示
     */
    private void showButtonDialog(int resTitle, String msg, int resultCode, int btnLabel) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this.view);
        ad.setTitle(resTitle);
        ad.setMessage(msg);
        int resBtn = ResourceHelper.getOkButtonId();
        if (btnLabel >= 0) {
            resBtn = btnLabel;
        }
        ad.setPositiveButton(resBtn ,new PasswordUpdateClickListener(this, resultCode));
        ad.setCancelable(false);
        LoginView.errorDialog = ad.create();
        LoginView.errorDialog.show();
    }

    /**
     * params[0] is passed through as is and params[1] becomes the new password; fewer than two
     * entries throws ArrayIndexOutOfBoundsException.
     */
    protected Integer updatePassword(String... params) {
        StorageManager storage = new StorageManager(this.context);
        ShareServerApi shareApi = new ShareServerApi(this.context);
        this.newPassword = params[1];
        return shareApi.changePassword(storage.getFileRecord(), params[0], this.newPassword, this.view.settings);
    }

    protected void showResult(Integer result) {
        // The progress dialog from onPreExecute is closed before any result is handled.
        if(this.progressDialog!=null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        SubscriberInfo sinfo = new SubscriberInfo();
        // On 0, the new password is saved through saveFileRecord, and the dialog with a login
        // button carries code 0 so its click fills the password field.
        if (result==0) {
            sinfo.setAddress(this.newPassword);
            StorageManager db =  new StorageManager(this.context);
            db.saveFileRecord(sinfo, 2, false, false);
            this.showButtonDialog(R.string.btn_update_pass, this.context.getString(R.string.update_successed), result, R.string.btn_login);
        } else if (result==401) {// unauthorized
            LoginView.logoutAndClear(this.context, 2);
        } else {
            // For every other failure, the guide text shows the password policy when the API 22
            // level is supported and is hidden otherwise.
            if (this.view.settings.supportsApi22()) {
                String policy = ResourceHelper.getPasswordPolicyMessage(this.view, this.view.settings.getPasswordPolicy());
                this.view.guideMessage.setText(policy);
            } else {
                this.view.guideMessage.setVisibility(View.GONE);
            }
            String msg;
            // A 400 at that level appends the policy text and a 98 shows a network error. Other
            // codes give a generic message, with 4042 and 4038 mapped to specific ones. None of
            // these codes is 0, so the dialog button only closes the dialog.
            if (this.view.settings.supportsApi22() && result == 400) {// bad request
                msg = this.context.getString(R.string.password_not_follow_policy) + "\n\n" + ResourceHelper.getPasswordPolicyMessage(this.context, this.view.settings.getPasswordPolicy());
                this.showMessageDialog(R.string.update_failed_title, msg, result);
            } else {
                if (result==98) {
                    msg = this.context.getString(R.string.network_error_ex_css);
                    this.showMessageDialog(R.string.network_errtitle, msg, result);
                } else {
                    msg = this.view.getString(R.string.update_failed);// default
                    if (result==4042) msg = this.view.getString(R.string.update_failed_PE002);// PE002
                    else if (result==4038) msg = this.view.getString(R.string.cannot_rpt_prev_pass);
                    this.showMessageDialog(R.string.update_failed_title, msg, -1);
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Callers must pass a String[] to execute. Separate String arguments would arrive as an
        // Object[] and fail this cast.
        return this.updatePassword((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.showResult((Integer)result);
    }

    @Override
    protected void onPreExecute() {
        if (this.progressDialog==null) {
            this.progressDialog = DialogHelper.showNetProgress(this.context);
        }
    }
}
