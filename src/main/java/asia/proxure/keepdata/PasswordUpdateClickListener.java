/*
 * OK-button handler for the password update result dialog. Only result code 0 does anything: it
 * closes and clears the shared password dialog, puts the new password into the login password
 * field and shows the privacy notice with passwordExpired for both arguments.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class PasswordUpdateClickListener implements android.content.DialogInterface.OnClickListener {
    PasswordUpdateClickListener(PasswordUpdateTask host, int code) {
        this.host = host;
        this.resultCode = code;
    }
    final PasswordUpdateTask host;

    private final int resultCode;

    @Override
    public void onClick (DialogInterface dialog, int which) {
        if (this.resultCode==0) {
            LoginView.passwordDialog.dismiss();
            LoginView.passwordDialog = null;
            this.host.view.passwordField.setText(this.host.newPassword);
            this.host.view.showPrivacyNotice(this.host.view.passwordExpired, this.host.view.passwordExpired);
        }
    }
}
