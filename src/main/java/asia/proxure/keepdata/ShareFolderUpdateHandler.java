package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.util.CarrierSettings;

/**
 * Closes views when the share function has been switched off.
 */
class ShareFolderUpdateHandler extends Handler {
   final ShareFolderView this$0;

   ShareFolderUpdateHandler(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void handleMessage(Message message) {
       if(this$0.settings.parseFlag(this$0.settings.getFuncShare())) {
           if(this$0.openMode == 0) {
               // In mode 0 everything but the main screen is closed, unless a carrier change is
               // pending.
               if(!CarrierSettings.hasPendingChange()) {
                   ActivityStack.finishAllExceptMain();
               }
           } else {
               ActivityStack.pop(this$0.tag, this$0);
           }
       }
   }
}
