/*
 * Background step after login. It unregisters from the share server, then registers the stored
 * push token again when one exists and notifications are on.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareServerClient;

class ShareUploadThread extends Thread {
    ShareUploadThread(LoginResultCallback host) {
        this.host = host;
    }
    final LoginResultCallback host;

    @Override
    public void run(){
        ShareServerClient cli = new ShareServerClient(this.host.view.getApplicationContext());
        cli.unregister(true);
        if (this.host.view.settings.getPushToken()!=null && this.host.view.settings.isNotificationOn()) {
            cli.registerToken(this.host.view.settings.getPushToken());
        }
    }
}
