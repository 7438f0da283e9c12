/*
 * UI-thread completion step for a print request. It dismisses the progress dialog, reports the
 * server result as a toast and then pops the dialog activity. With status 0, the response code is
 * parsed as an integer: zero or more means success, -1 shows the server's body text, -2 to -4 each
 * have their own message, and any other negative gets a generic failure. Any other status goes to
 * DialogHelper.showErrorToast.
 */
package asia.proxure.keepdata;

import android.widget.Toast;

import jp.co.nsw.appnow.R;

class NetPrintFinishRunnable implements Runnable {
    NetPrintFinishRunnable(NetPrintDialog dialog) {
        this.dialog = dialog;
    }
    final NetPrintDialog dialog;
    @Override
    public void run() {
        if(this.dialog.progressDialog!=null) {
            this.dialog.progressDialog.dismiss();
            this.dialog.progressDialog = null;
        }
        // status 0: the request reached the server
        if (this.dialog.shareServerInfo.getStatusCode()==0) {
            int code = Integer.valueOf(this.dialog.shareServerInfo.getCode());
            if (code>=0) {
                Toast.makeText(this.dialog, R.string.netprint_finish,Toast.LENGTH_LONG).show();
            } else {
                switch(code){
                case -1:
                    // An empty body falls back to the fixed -1 message.
                    if(this.dialog.shareServerInfo.getBody().length() > 0){
                        Toast.makeText(this.dialog, this.dialog.shareServerInfo.getBody(), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(this.dialog, R.string.netprint_error1, Toast.LENGTH_LONG).show();
                    }
                    break;
                case -2:
                    Toast.makeText(this.dialog, R.string.netprint_error2, Toast.LENGTH_LONG).show();
                    break;
                case -3:
                    Toast.makeText(this.dialog, R.string.netprint_error3, Toast.LENGTH_LONG).show();
                    break;
                case -4:
                    Toast.makeText(this.dialog, R.string.netprint_error4, Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(this.dialog, R.string.netprint_failed, Toast.LENGTH_LONG).show();
                    break;
                }
            }
        } else {
            // The toast is built on the application context rather than on the dialog activity
            // that is popped right after.
            DialogHelper helper = new DialogHelper(this.dialog.getApplicationContext());
            helper.showErrorToast(this.dialog.shareServerInfo.getStatusCode(), 14);
        }
        ActivityStack.pop(this.dialog.tag, this.dialog);
    }
}
