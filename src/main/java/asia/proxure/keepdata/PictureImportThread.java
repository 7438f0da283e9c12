/*
 * Copies each FileInfo in SelectFolderView.selectedList into the app's upload directory on a
 * background thread and registers each copy with StorageManager as an upload item. An exception
 * for one file affects only that file: it bumps tailIndex and the loop continues with the next.
 * After the loop the database is closed and updateListTask is posted to the view's handler, so the
 * list refresh runs on that handler's thread.
 */
package asia.proxure.keepdata;

import java.io.File;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.CommonUtils;

class PictureImportThread extends Thread {
  final SelectFolderView folderView;

  PictureImportThread(SelectFolderView selectfolderview)
  {
    super();
    this.folderView = selectfolderview;
  }

  @Override
  public void run()
  {
    StorageManager storagemanager;
    String targetDir;
    targetDir = this.folderView.app.getUploadPath();
    // counts of imported and failed pictures
    this.folderView.headIndex = 0;
    this.folderView.tailIndex = 0;
    storagemanager = new StorageManager(this.folderView);
    for (int i = 0; i < folderView.selectedList.size(); i++)
    {
      int suffixNumber = 1;
      try
      {
        String suffix = "";
        FileInfo fileinfo = (FileInfo)folderView.selectedList.get(i);
        String fileName = fileinfo.getParentPath();
        // The name returned by getParentPath() is split at its last dot: "img.jpg" gives title
        // "img" and ext ".jpg". A name without a dot stays whole, with an empty ext.
        String title = fileName.lastIndexOf(".") != -1 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
        String ext = "";
        if (fileName.lastIndexOf(".") != -1)
          ext = fileName.substring(fileName.lastIndexOf("."));
        String destPath = targetDir + "/" + title + suffix + ext;
        File destFile = new File(destPath);
        // append "(n)" until the target name is free
        while (destFile.exists())
        {
          // Example: if img.jpg and img(1).jpg both exist, the loop tries img(1).jpg, then
          // img(2).jpg, and stops there.
          suffix = "(" + suffixNumber + ")";
          suffixNumber++;
          destPath = targetDir + "/" + title + suffix + ext;
          destFile = new File(destPath);
          continue;
        }
        String srcPath = new File(fileinfo.getFullPath()).getPath();
        String copiedPath = destFile.getPath();
        CommonUtils.copyFile(srcPath, copiedPath);
        // The upload path is folder path 0 from StorageManager joined directly to the final file
        // name, so it carries any "(n)" suffix.
        String uploadPath = storagemanager.getFolderPath(0) + destFile.getName();
        storagemanager.addUploadItem(copiedPath, uploadPath, "picture", "2", "0");
        // Counted only after both the copy and the database insert succeed.
        this.folderView.headIndex = (1 + this.folderView.headIndex);
      }
      catch (Exception exception)
      {
        this.folderView.tailIndex = (1 + this.folderView.tailIndex);
      }
    }
    // Closed once, after every file has been handled.
    storagemanager.closeDatabase();
    
    folderView.handler.post(folderView.updateListTask);
  }
}
