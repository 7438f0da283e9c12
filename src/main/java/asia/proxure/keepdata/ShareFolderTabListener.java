package asia.proxure.keepdata;

import android.view.View;

/**
 * Opens search with action 4.
 */
class ShareFolderTabListener implements View.OnClickListener {
   final ShareFolderView this$0;

   ShareFolderTabListener(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void onClick(View v) {
       this$0.openSearch(4);
   }
}
