/*
 * Handler that reloads the owner's folder for any message it receives, without reading the
 * message.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

class RefreshHandler2 extends Handler {
   final ShareFolderView owner;

   RefreshHandler2(final ShareFolderView view) {
      owner = view;
   }

   @Override
   public void handleMessage(Message msg) {
      owner.loadFolder(false, false);
   }
}
