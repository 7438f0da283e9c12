package asia.proxure.keepdata;

import android.view.View;

/**
 * Shows the item menu anchored at the tapped view.
 */
class ShareFolderViewClickListener implements ActionBarListener {
   final ShareFolderView this$0;

   ShareFolderViewClickListener(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void onActionClick(View v) {
       this$0.showItemMenu(v);
   }
}
