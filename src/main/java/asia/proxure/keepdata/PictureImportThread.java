package asia.proxure.keepdata;

import java.io.File;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.CommonUtils;

/**
 * Background thread that copies each selected picture into the picture folder, queues it for
 * upload and counts successes and failures.
 */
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
    String s;
    // Target folder is read once; every copy lands directly under it.
    s = this.folderView.app.getUploadPath();
    // counts of imported and failed pictures
    this.folderView.headIndex = 0;
    this.folderView.tailIndex = 0;
    storagemanager = new StorageManager(this.folderView);
    for (int i = 0; i < folderView.selectedList.size(); i++)
    {
      int i1 = 1;
      try
      {
        String suffix = "";
        FileInfo fileinfo = (FileInfo)folderView.selectedList.get(i);
        String s1 = fileinfo.getParentPath();
        // Title is the part before the last dot and ext keeps the dot, so "a.b.jpg" gives title
        // "a.b" and ext ".jpg"; a name without a dot keeps ext empty.
        String title = s1.lastIndexOf(".") != -1 ? s1.substring(0, s1.lastIndexOf(".")) : s1;
        String ext = "";
        if (s1.lastIndexOf(".") != -1)
          ext = s1.substring(s1.lastIndexOf("."));
        String s3 = s + "/" + title + suffix + ext;
        File localFile = new File(s3);
        // append "(n)" until the target name is free
        while (localFile.exists())
        {
          suffix = "(" + i1 + ")";
          i1++;
          s3 = s + "/" + title + suffix + ext;
          localFile = new File(s3);
          continue;
        }
        String s4 = new File(fileinfo.getFullPath()).getPath();
        String s5 = localFile.getPath();
        CommonUtils.copyFile(s4, s5);
        // The upload path is the folder path for index 0 plus the chosen local name, so any "(n)"
        // suffix carries over.
        String s6 = storagemanager.getFolderPath(0) + localFile.getName();
        storagemanager.addUploadItem(s5, s6, "picture", "2", "0");
        this.folderView.headIndex = (1 + this.folderView.headIndex);
      }
      catch (Exception exception)
      {
        this.folderView.tailIndex = (1 + this.folderView.tailIndex);
      }
    }
    // Closed only after the loop, so one StorageManager serves every file.
    storagemanager.closeDatabase();
    
    // The list refresh is posted to the handler so it runs on that handler's thread, not this
    // worker.
    folderView.handler.post(folderView.updateListTask);
  }
}
