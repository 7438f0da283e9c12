/*
 * Shows the outcome of a web link request on the handler's thread. A size of 0 in the returned
 * link means success: a result screen opens with the URL, the password, the limit and the days
 * converted to hours. Any other size is shown as an error toast. In both cases this dialog then
 * closes.
 */
package asia.proxure.keepdata;

import android.content.Intent;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.ServerType;

class WebLinkResultRunnable implements Runnable {
   final ShareWebLinkDialog owner;

   WebLinkResultRunnable(final ShareWebLinkDialog dialog) {
      owner = dialog;
   }

   @Override
   public void run() {
       Intent resultView = null;
       String host = owner.settings.getLoginServerIp();
       // For one fixed login host under the CTC carrier, the link uses that host with its first
       // lic. replaced by rems.
       if("lic.server.example".equals(host) && CarrierSettings.carrier == ServerType.CTC) {
           host = host.replaceFirst("lic.", "rems.");
       }

       if(owner.progressDialog != null) {
           owner.progressDialog.dismiss();
           owner.progressDialog = null;
       }

       if(owner.shareLink.getSize() == 0) {
           resultView = new Intent(owner, ShareWebLinkResultDialog.class);
           resultView.putExtra("DOWNLOAD_URL", String.format("https://%s:%s%s", host,
                   Integer.valueOf(owner.settings.getLoginServerPort()), owner.shareLink.getValue()));
           resultView.putExtra("DOWNLOAD_PASS", owner.shareLink.getType());
           resultView.putExtra("DOWNLOAD_LIMIT", owner.shareLink.getName());
           // limitValue holds the validated day count, so 3 days gives 72 hours; it must parse as
           // an int.
           int time = 24 * Integer.valueOf(owner.limitValue).intValue();
           resultView.putExtra("INPUT_LIMIT", String.valueOf(time));
           owner.startActivity(resultView);
           ActivityStack.pop(owner.className, owner);
       } else {
           (new DialogHelper(owner.getApplicationContext()))
                   .showErrorToast(owner.shareLink.getSize(), 13);
           ActivityStack.pop(owner.className, owner);
       }
   }
}
