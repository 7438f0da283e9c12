package asia.proxure.keepdata;

import android.view.View;

/**
 * Closes the web-link dialog.
 */
class WebLinkCloseListener implements View.OnClickListener {
   final ShareWebLinkDialog this$0;

   WebLinkCloseListener(final ShareWebLinkDialog dialog) {
       this$0 = dialog;
   }

   @Override
   public void onClick(View v) {
       ActivityStack.pop(this$0.className, this$0);
   }
}
