package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareServerClient;

/**
 * Requests the download link off the UI thread and posts the result runnable.
 */
class WebLinkCreateThread extends Thread {
   final ShareWebLinkDialog this$0;

   WebLinkCreateThread(final ShareWebLinkDialog dialog) {
       this$0 = dialog;
   }

   @Override
   public void run() {
       this$0.shareServer = new ShareServerClient(this$0);
       this$0.shareLink = this$0.shareServer.makeDownloadUrl(this$0.limitValue, this$0.defaultLimit, this$0.timeValue,
               this$0.passwordValue, this$0.filePath);
       this$0.handler.post(this$0.refreshRunnable);
   }
}
