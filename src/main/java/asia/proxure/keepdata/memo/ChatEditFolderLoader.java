/*
 * Looks up, off the UI thread, the file whose name equals activity.targetPath inside the parent
 * folder of the given share path, and stores it in activity.selectedItem. When nothing matches or
 * the lookup fails, selectedItem is left as it was. In every case saveTask is posted to the
 * activity's handler afterwards.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

import java.util.List;

/**
 * Background thread that looks up the target file in its parent folder.
 */
class ChatEditFolderLoader extends Thread {

    private final String folderPath;
    final ChatEditActivity activity;

    /**
     * Constructor.
     *
     * @param activity
     *            owner activity
     * @param folderPath
     *            share file path
     */
    ChatEditFolderLoader(ChatEditActivity activity, String folderPath) {
        this.activity = activity;
        this.folderPath = folderPath;
    }

    @Override
    public void run() {
        String path = folderPath.replaceFirst("/SHAREFILE", "/SHAREFOLDER");
        // Only the first "/SHAREFILE" is swapped, and then everything from the last slash on is
        // cut, so "/SHAREFILE/a/b.txt" gives the parent "/SHAREFOLDER/a". A path with no slash
        // makes lastIndexOf return -1, and substring then throws.
        String parentPath = path.substring(0, path.lastIndexOf("/"));
        ShareState status = activity.shareClient.matchesStatusCode(parentPath, 2);
        // Only position 0 is treated as success; any other value skips the search.
        if (status.getPosition() == 0) {
            List list = status.getItems();

            for (Object fileStatusObj : list) {
                CommFolderStatusHDP fileStatus = (CommFolderStatusHDP) fileStatusObj;
                // Folders are passed over, and the first file whose name matches wins because of
                // the break.
                if (fileStatus.isFolder()) {
                    // skip folder
                } else if (fileStatus.getName().equals(activity.targetPath)) {
                    // keep the matching file
                    activity.selectedItem = new FileInfo();
                    activity.selectedItem.fillFromFileStatus(fileStatus, parentPath);
                    break;
                }
            }
        }
        // This is posted even when the lookup failed or found nothing.
        activity.handler.post(activity.saveTask);
    }
}
