package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

import java.util.List;

/**
 * Background thread that looks up the attached file in its parent folder.
 */
class ChatMemoFolderLoader extends Thread {

    private final String path;

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     * @param path share item path
     */
    ChatMemoFolderLoader(ChatMemoListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Same mapping as the editor loader: the file path becomes its folder form and its parent
        // is listed.
        String folderPath = path.replaceFirst("/SHAREFILE", "/SHAREFOLDER");
        String parentPath = folderPath.substring(0, folderPath.lastIndexOf("/"));
        ShareState status = activity.shareClient.matchesStatusCode(parentPath, 2);
        if (status.getPosition() == 0) {
            List list = status.getItems();
            for (Object obj : list) {
                CommFolderStatusHDP fileStatus = (CommFolderStatusHDP) obj;
                if (fileStatus.isFolder()) {
                    // skip folder
                } else if (fileStatus.getName().equals(activity.attachName)) {
                    // keep the matching file
                    activity.selectedItem = new FileInfo();
                    activity.selectedItem.fillFromFileStatus(fileStatus, parentPath);
                    break;
                }
            }
        }
        // reloadTask is posted even when no file matched.
        activity.handler.post(activity.reloadTask);
    }
}
