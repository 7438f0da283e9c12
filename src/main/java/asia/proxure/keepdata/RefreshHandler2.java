package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

/**
 * Any message posted to this handler reloads the folder; the message content is ignored.
 */
class RefreshHandler2 extends Handler {
   final ShareFolderView this$0;

   RefreshHandler2(final ShareFolderView view) {
      this$0 = view;
   }

   @Override
   public void handleMessage(Message msg) {
      this$0.loadFolder(false, false);
   }
}
