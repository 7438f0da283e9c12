/*
 * Result listener that reloads the owner's folder only when the reported count is 0.
 */
package asia.proxure.keepdata;

class RefreshOnZeroListener implements ResultListener2 {
   final ShareFolderView owner;

   RefreshOnZeroListener(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void onResult(int count) {
       if(count == 0) {
           owner.loadFolder(false, false);
       }
   }
}
