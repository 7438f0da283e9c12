/*
 * Click handler that closes the web link dialog by popping it from the activity stack under its
 * class name.
 */
package asia.proxure.keepdata;

import android.view.View;

class WebLinkCloseListener implements View.OnClickListener {
   final ShareWebLinkDialog owner;

   WebLinkCloseListener(final ShareWebLinkDialog dialog) {
       owner = dialog;
   }

   @Override
   public void onClick(View v) {
       ActivityStack.pop(owner.className, owner);
   }
}
