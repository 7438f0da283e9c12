/*
 * Requests the download link from the share server on a background thread, using the values the
 * form stored on the dialog, then posts refreshRunnable to handle the result on the handler's
 * thread.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareServerClient;

class WebLinkCreateThread extends Thread {
   final ShareWebLinkDialog owner;

   WebLinkCreateThread(final ShareWebLinkDialog dialog) {
       owner = dialog;
   }

   @Override
   public void run() {
       owner.shareServer = new ShareServerClient(owner);
       owner.shareLink = owner.shareServer.makeDownloadUrl(owner.limitValue, owner.defaultLimit, owner.timeValue,
               owner.passwordValue, owner.filePath);
       owner.handler.post(owner.refreshRunnable);
   }
}
