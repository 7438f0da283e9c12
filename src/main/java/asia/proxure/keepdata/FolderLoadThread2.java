/*
 * Background loader for the share folder list. It polls once a second until the owner's firstLoad
 * flag asks for a load. It then builds the item list, either from the fixed top-level entries or
 * from the current folder's children in offline storage or on the share server, and hands that
 * list to the pager. On success it posts reloadTask. On a server error it stores the code in
 * pageIndex and posts updateTask. Setting dirty from another thread, as the cancel listener does,
 * ends the polling loop.
 */
package asia.proxure.keepdata;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.Paginator;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

class FolderLoadThread2 extends Thread {
   final ShareFolderView owner;

   FolderLoadThread2(final ShareFolderView view) {
       owner = view;
   }

   @Override
   public void run() {
       // Reset here so the loop keeps running until a cancel sets dirty or a finished load breaks
       // out.
       owner.dirty = false;

       while(!owner.dirty) {
           ShareState result;
           // poll until a load is requested
           if(!owner.firstLoad) {
               try {
                   Thread.sleep(1000L);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           } else {
               owner.firstLoad = false;
               ShareServerClient.cancelled = false;
               // The previous list is kept in baseItems so that a cancel can restore it.
               owner.baseItems = new ArrayList();
               owner.baseItems = owner.items;
               owner.items = new ArrayList();
               FileInfo file;
               List myfiles;
               // An empty path is the top level, built from fixed entries chosen by openMode and
               // settings; for example, mode 5 lists only /SHAREFOLDER.
               if("".equals(owner.currentFolder.getPath())) {
                   file = new FileInfo();
                   if(owner.openMode != 5) {
                       owner.items.add(file.fromFolderPath(owner.getApplicationContext(), "/FOLDER"));
                   }

                   owner.items.add(file.fromFolderPath(owner.getApplicationContext(), "/SHAREFOLDER"));
                   // The Favorite, MySlide and LOCALFOLDER entries are added only outside modes 2,
                   // 4 and 5, each also behind its own setting.
                   if(owner.openMode != 2 && owner.openMode != 4 && owner.openMode != 5) {
                       owner.items.add(file.fromFolderPath(owner.getApplicationContext(), "/FOLDER/.Favorite."));
                       if(owner.settings.isUnsupportedFeature()) {
                           owner.items.add(file.fromFolderPath(owner.getApplicationContext(), "/FOLDER/.MySlide."));
                       }

                       if(CarrierSettings.supportsLargeFiles && !CommonUtils.getInstance().getDisableOffline()) {
                           owner.items.add(file.fromFolderPath(owner.getApplicationContext(), "/LOCALFOLDER"));
                       }
                   }
               } else {
                   if(owner.currentFolder.getPath().startsWith("/LOCALFOLDER")) {
                       myfiles = OfflineService.listChildren(owner.currentFolder.getPath());
                   } else {
                       result = owner.shareClient.matchesStatusCode(owner.currentFolder.getDisplayPath(), 2);
                       // A 404 is reported only while reloadPending is set; otherwise the load
                       // goes on with whatever items the result holds.
                       if(result.getPosition() == 404) {
                           if(owner.reloadPending) {
                               owner.pageIndex = 404;
                               owner.handler.post(owner.updateTask);
                               return;
                           }
                       } else if(result.getPosition() != 0) {
                           // Any other non-zero code stops the load, and the thread ends without
                           // posting reloadTask.
                           owner.pageIndex = result.getPosition();
                           owner.handler.post(owner.updateTask);
                           return;
                       }

                       // Reached on code 0, or on 404 with no reload pending.
                       owner.reloadPending = false;
                       myfiles = result.getItems();
                   }

                   owner.buildFolderList(myfiles);
               }

               // With forceReload a new pager of 50 items per page is built; otherwise the
               // existing pager is given the new list.
               if(owner.forceReload) {
                   owner.pager = new Paginator(owner.items, 50);
               } else {
                   owner.pager.setItems(owner.items);
               }

               owner.imageItems = new ArrayList();
               owner.imageItems = owner.pager.getPageItems();
               owner.handler.post(owner.reloadTask);
               // Each thread performs at most one load, ending here right after posting.
               break;
           }
       }

   }
}
