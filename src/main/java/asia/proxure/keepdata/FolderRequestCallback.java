/*
 * Handles the server's reply when an item is opened by path. Codes 18, 404 and 409 just reload the
 * current folder, as does code 8 when openType is 19. On code 0 the reply is turned into a
 * FileInfo. A folder is opened in the view, and anything else goes to the FileOpener with the same
 * openType. Any other code is ignored.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

class FolderRequestCallback implements ResultListener3 {
   final ShareFolderView owner;
   private final int openType;
   private final FileOpener self;

   FolderRequestCallback(final ShareFolderView view, final int openType, final FileOpener opener) {
       owner = view;
       this.openType = openType;
       self = opener;
   }

   @Override
   public void onResult(ShareState result) {
       if(result.getPosition() == 8 && openType == 19) {
           owner.loadFolder(false, false);
       } else if(result.getPosition() == 18 || result.getPosition() == 404 || result.getPosition() == 409) {
           owner.loadFolder(false, false);
       } else if(result.getPosition() == 0) {
           FileInfo entry = new FileInfo();
           // openType 16 forces the reply to be treated as a folder.
           if(result.getPhoneBook().isKindEligible() || openType == 16) {
               entry.setType(FileType.FOLDER);
               String path = result.getPhoneBook().getFallback();
               // The name is the text after the last slash, so /a/b gives b; a path with no slash
               // gives itself, because lastIndexOf returns -1.
               entry.setParentPath(path.substring(path.lastIndexOf("/") + 1));
               entry.setFullPath(result.getPhoneBook().getFallback());
               entry.setFolderPath(path);
               entry.setHidden(result.isLoaded());
               // Before opening, the current folder's read-only flag becomes the map's only entry.
               owner.reloadPending = true;
               owner.folderReadOnlyMap.clear();
               owner.folderReadOnlyMap.put(owner.currentFolder.getPath(), owner.readOnly);
               owner.openFolder(entry);
           } else {
               // A file reply must carry its status as the first item.
               CommFolderStatusHDP status = (CommFolderStatusHDP)result.getItems().get(0);
               entry.fillFromFileStatus(status, result.getPhoneBook().getFallback());
               entry.setHidden(result.isLoaded());
               self.openItem(entry, openType);
           }
       }
   }
}
