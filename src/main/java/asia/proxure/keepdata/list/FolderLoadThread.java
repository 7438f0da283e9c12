/*
 * Worker thread that builds the activity's items list for currentFolder, then posts a refresh task
 * to the UI handler. The empty path yields the two fixed root folders. Any other path is fetched
 * from the share server, filtered with isHiddenEntry and shouldHide, and sorted. Binder mode also
 * puts a new-binder row first and posts binderLoadedTask; other modes post folderLoadedTask.
 */
package asia.proxure.keepdata.list;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.util.FileComparator;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import jp.co.nsw.appnow.R;

class FolderLoadThread extends Thread {
  final FileSelListActivity activity;

  FolderLoadThread(FileSelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // A new list, as the adapter still shows the old one until the refresh task hands this one on.
    this.activity.items = new ArrayList();
    if ("".equals(this.activity.currentFolder.getPath())) {
      // Root level lists the personal and the shared folder
      FileInfo rootFold = new FileInfo();
      this.activity.items
          .add(rootFold.fromFolderPath(this.activity.getApplicationContext(), "/FOLDER"));
      this.activity.items
          .add(rootFold.fromFolderPath(this.activity.getApplicationContext(), "/SHAREFOLDER"));
      this.activity.handler.post(this.activity.folderLoadedTask);
    } else {
      // resultCode is written here and read by the refresh task after the post. On a non-zero code
      // no server items are added, but the list is still sorted and posted.
      ShareState folderContExt = this.activity.shareClient
          .matchesStatusCode(this.activity.currentFolder.getPath(), 2);
      this.activity.resultCode = folderContExt.getPosition();
      if (this.activity.resultCode == 0) {
        for (Iterator iter = folderContExt.getItems().iterator(); iter.hasNext(); ) {
          CommFolderStatusHDP item = (CommFolderStatusHDP) iter.next();
          FileInfo fileEntry = new FileInfo();
          if (item.isFolder()) {
            if (this.activity.isHiddenEntry(item)) {
              continue;
            }
            fileEntry
                .fillFromFolderStatus(item, this.activity.currentFolder.getPath());
          } else {
            if (this.activity.shouldHide(item)) {
              continue;
            }
            fileEntry
                .fillFromFileStatus(item, this.activity.currentFolder.getPath());
          }
          this.activity.items.add(fileEntry);
        }
      }
      // The binder list is sorted with the user's binder sort setting before the new-binder row is
      // inserted. That keeps the row at index 0, which BinderPickListener treats as the new-binder
      // entry.
      if (this.activity.openMode == 0) {
        Collections.sort(this.activity.items,
            new FileComparator("", this.activity.settings.getBinderSortId()));
        // First row opens the new-binder action
        FileInfo newBinder = new FileInfo();
        StringBuffer sb = new StringBuffer();
        sb.append(this.activity.getString(R.string.binder_new_binder));
        sb.append(" ");
        sb.append(this.activity.getString(R.string.greater_than));
        newBinder.setParentPath(sb.toString());
        this.activity.items.add(0, newBinder);
        this.activity.handler.post(this.activity.binderLoadedTask);
      } else {
        // Other modes always sort with id 300, whatever the settings hold.
        Collections.sort(this.activity.items, new FileComparator("", 300));
        this.activity.handler.post(this.activity.folderLoadedTask);
      }
    }
  }
}
