package asia.proxure.keepdata;

import android.content.Intent;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.ServerType;

/**
 * Shows the created download link or its error, and closes the dialog in both cases.
 */
class WebLinkResultRunnable implements Runnable {
   final ShareWebLinkDialog this$0;

   WebLinkResultRunnable(final ShareWebLinkDialog dialog) {
      this$0 = dialog;
   }

   @Override
   public void run() {
       Intent resultView = null;
       String host = this$0.settings.getLoginServerIp();
       // With this host and the CTC carrier, the "lic." prefix is replaced by "rems.".
       if("lic.server.example".equals(host) && CarrierSettings.carrier == ServerType.CTC) {
           host = host.replaceFirst("lic.", "rems.");
       }

       if(this$0.progressDialog != null) {
           this$0.progressDialog.dismiss();
           this$0.progressDialog = null;
       }

       if(this$0.shareLink.getSize() == 0) {
           resultView = new Intent(this$0, ShareWebLinkResultDialog.class);
           resultView.putExtra("DOWNLOAD_URL", String.format("https://%s:%s%s", host,
                   Integer.valueOf(this$0.settings.getLoginServerPort()), this$0.shareLink.getValue()));
           resultView.putExtra("DOWNLOAD_PASS", this$0.shareLink.getType());
           resultView.putExtra("DOWNLOAD_LIMIT", this$0.shareLink.getName());
           // The time limit is entered in days and stored in hours, e.g. 3 gives 72; a non-number
           // here throws.
           int time = 24 * Integer.valueOf(this$0.limitValue).intValue();
           resultView.putExtra("INPUT_LIMIT", String.valueOf(time));
           this$0.startActivity(resultView);
           ActivityStack.pop(this$0.className, this$0);
       } else {
           (new DialogHelper(this$0.getApplicationContext()))
                   .showErrorToast(this$0.shareLink.getSize(), 13);
           ActivityStack.pop(this$0.className, this$0);
       }
   }
}
