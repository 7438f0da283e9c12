package asia.proxure.keepdata;

/**
 * Reloads only when the result is 0.
 */
class RefreshOnZeroListener implements ResultListener2 {
   final ShareFolderView this$0;

   RefreshOnZeroListener(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void onResult(int count) {
       if(count == 0) {
           this$0.loadFolder(false, false);
       }
   }
}
