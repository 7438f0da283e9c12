/*
 * Background request that sends the selected day, the password and the file key to the share
 * server. It stores the returned info on the dialog and posts updateTask to the UI thread.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareServerClient;

class NetPrintSendThread extends Thread {
    NetPrintSendThread(NetPrintDialog dialog) {
        this.dialog = dialog;
    }
    final NetPrintDialog dialog;

    @Override
    public void run() {
        this.dialog.shareServer = new ShareServerClient(this.dialog);
        this.dialog.shareServerInfo = this.dialog.shareServer.requestNetPrint(
                this.dialog.selectedDay,
                this.dialog.password,
                this.dialog.fileKey);
        this.dialog.handler.post(this.dialog.updateTask);
    }
}
