/*
 * Send button handler for the print dialog. It checks the PIN when PIN entry is on, checks the
 * network, shows a progress dialog if none is open and starts NetPrintSendThread. A failed check
 * shows a red error message or the network error and returns before any request is made.
 */
package asia.proxure.keepdata;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

class NetPrintSendClickListener implements View.OnClickListener {
    NetPrintSendClickListener(NetPrintDialog dialog) {
        this.dialog = dialog;
    }
    final NetPrintDialog dialog;

    @Override
    public void onClick(View view) {
        TextView inputErrmsg = (TextView) this.dialog.findViewById(R.id.inputErrmsg);
        inputErrmsg.setTextColor(Color.RED);
        // The PIN is read from the field only here, at click time; while PIN entry is off, the
        // password stays as NetPrintCheckListener left it.
        if (this.dialog.passwordSelected=="1") {
            this.dialog.password = this.dialog.passwordEdit.getText().toString();
            if(!this.dialog.isValidPin(this.dialog.password)){
                inputErrmsg.setText(R.string.netprint_check_error);
                return;
            }
        }
        if(!DialogHelper.isNetworkConnected(this.dialog)){
            DialogHelper.showNetworkError(this.dialog);
            return;
        }

        if(this.dialog.progressDialog==null && this.dialog.progressDialog==null){
            this.dialog.progressDialog = DialogHelper.showNetProgress(this.dialog);
        }
        NetPrintSendThread th = new NetPrintSendThread(this.dialog);
        th.start();
    }
}
