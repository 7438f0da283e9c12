package asia.proxure.keepdata;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.Paginator;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

/**
 * Loads the current folder in the background, polling once a second until firstLoad requests a
 * load or dirty is set.
 */
class FolderLoadThread2 extends Thread {
   final ShareFolderView this$0;

   FolderLoadThread2(final ShareFolderView view) {
       this$0 = view;
   }

   @Override
   public void run() {
       // Cleared at start, so a cancel made before this thread ran has no effect.
       this$0.dirty = false;

       while(!this$0.dirty) {
           ShareState result;
           // poll until a load is requested
           if(!this$0.firstLoad) {
               try {
                   Thread.sleep(1000L);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           } else {
               this$0.firstLoad = false;
               ShareServerClient.cancelled = false;
               // Keeps the old list so a cancel can restore it.
               this$0.baseItems = new ArrayList();
               this$0.baseItems = this$0.items;
               this$0.items = new ArrayList();
               FileInfo file;
               List myfiles;
               // The top level is built locally; which entries it shows depends on openMode.
               if("".equals(this$0.currentFolder.getPath())) {
                   file = new FileInfo();
                   // Mode 5 hides the personal folder.
                   if(this$0.openMode != 5) {
                       this$0.items.add(file.fromFolderPath(this$0.getApplicationContext(), "/FOLDER"));
                   }

                   this$0.items.add(file.fromFolderPath(this$0.getApplicationContext(), "/SHAREFOLDER"));
                   // Modes 2, 4 and 5 show only the folder entries, without favorites, slides or
                   // local files.
                   if(this$0.openMode != 2 && this$0.openMode != 4 && this$0.openMode != 5) {
                       this$0.items.add(file.fromFolderPath(this$0.getApplicationContext(), "/FOLDER/.Favorite."));
                       if(this$0.settings.isUnsupportedFeature()) {
                           this$0.items.add(file.fromFolderPath(this$0.getApplicationContext(), "/FOLDER/.MySlide."));
                       }

                       if(CarrierSettings.supportsLargeFiles && !CommonUtils.getInstance().getDisableOffline()) {
                           this$0.items.add(file.fromFolderPath(this$0.getApplicationContext(), "/LOCALFOLDER"));
                       }
                   }
               } else {
                   if(this$0.currentFolder.getPath().startsWith("/LOCALFOLDER")) {
                       myfiles = OfflineService.listChildren(this$0.currentFolder.getPath());
                   } else {
                       result = this$0.shareClient.matchesStatusCode(this$0.currentFolder.getDisplayPath(), 2);
                       // A 404 is an error only after a folder change; on a plain reload it is
                       // treated as an empty success.
                       if(result.getPosition() == 404) {
                           if(this$0.reloadPending) {
                               this$0.pageIndex = 404;
                               this$0.handler.post(this$0.updateTask);
                               return;
                           }
                       } else if(result.getPosition() != 0) {
                           // Any other non-zero code is passed to updateTask and ends the thread.
                           this$0.pageIndex = result.getPosition();
                           this$0.handler.post(this$0.updateTask);
                           return;
                       }

                       this$0.reloadPending = false;
                       myfiles = result.getItems();
                   }

                   this$0.buildFolderList(myfiles);
               }

               if(this$0.forceReload) {
                   // A forced reload makes a new pager with 50 items per page; otherwise the
                   // existing pager keeps its state.
                   this$0.pager = new Paginator(this$0.items, 50);
               } else {
                   this$0.pager.setItems(this$0.items);
               }

               this$0.imageItems = new ArrayList();
               this$0.imageItems = this$0.pager.getPageItems();
               this$0.handler.post(this$0.reloadTask);
               // Exits after one load so the thread does not poll again.
               break;
           }
       }

   }
}
