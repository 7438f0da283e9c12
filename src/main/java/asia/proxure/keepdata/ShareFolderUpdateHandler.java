/*
 * Handler that acts on any message, but only when the owner's share flag parses as true.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.util.CarrierSettings;

/**
 * Closes views when the share function has been switched off.
 */
class ShareFolderUpdateHandler extends Handler {
   final ShareFolderView owner;

   ShareFolderUpdateHandler(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void handleMessage(Message message) {
       if(owner.settings.parseFlag(owner.settings.getFuncShare())) {
           // In open mode 0, every activity except the main one closes unless a carrier change is
           // pending; in any other mode only this view closes.
           if(owner.openMode == 0) {
               if(!CarrierSettings.hasPendingChange()) {
                   ActivityStack.finishAllExceptMain();
               }
           } else {
               ActivityStack.pop(owner.tag, owner);
           }
       }
   }
}
