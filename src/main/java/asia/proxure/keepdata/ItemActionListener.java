/*
 * Handles a choice from an item's popup menu on the search result screen: the action ID of the
 * chosen FileAction decides what happens to the FileInfo the menu was built for. Most branches
 * call back into SearchResultView with an action code. Copy and cut hand a one-item list to
 * ShareOperationController after storing the view's current path there. The view, the menu's item
 * list and the target item are all fixed at construction, so one listener serves one menu showing.
 */
package asia.proxure.keepdata;

import android.content.Intent;

import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * メニュー項目選択時のリスナー
 *
 */
class ItemActionListener implements PopupItemSelectedListener {

    /** view */
    final SearchResultView view;

    /** itemList */
    private final List itemList;

    /** item */
    private final FileInfo item;

    /**
     * instantiates a new item action listener.
     * 
     * @param view the view
     * @param itemList the item list
     * @param item the item
     */
    ItemActionListener(final SearchResultView view,
            final List itemList, final FileInfo item) {
        this.view = view;
        this.itemList = itemList;
        this.item    = item;
    }

    /**
     * @param position
     *            position
     * @param id
     *            id
     */
    @Override
    public void onItemSelected(final int position, final long id) {
        // The list holds FileAction objects; the action ID of the chosen one, not its position,
        // selects the branch.
        final FileAction item = (FileAction) this.itemList
        .get(position);
        // 選択されたメニューのアクションIDで処理を振り分ける
        switch (item.getActionId()) {
        // A folder opens directly; a file goes through openItemWithState with code 5, the same
        // code ItemClickListener2 uses for a plain tap on a file.
        case 5:
            if (this.item.isFolder()) {
                this.view.openItem(this.item);
            } else {
                view.openItemWithState(this.item,
                        null, 5);
            }
            break;
        case 6:
            this.view.showTargetDialog(this.item);
            break;
        case 7:
            view.runItemAction(this.item,
                    7);
            break;
        case 8:
            // Copy and cut differ only in the boolean passed to applySelection; both call
            // setCurrentPath first, before the selection is applied.
            final ArrayList<FileInfo> _copyItemList = new ArrayList<FileInfo>();
            _copyItemList.add(this.item);
            ShareOperationController.setCurrentPath(view.currentPath);
            ShareOperationController.applySelection(_copyItemList,
                    AlbumMode.SEARCH, true);
            break;
        case 9:
            final ArrayList<FileInfo> cutItemList = new ArrayList<FileInfo>();
            cutItemList.add(this.item);
            ShareOperationController.setCurrentPath(view.currentPath);
            ShareOperationController.applySelection(cutItemList,
                    AlbumMode.SEARCH, false);
            break;
        case 11:
            view.runFileAction(this.item, 11);
            break;
        case 12:
            view.openItemWithState(this.item,
                        null, 12);
            break;
        case 13:
            // Items larger than the list store's web download limit get an error dialog instead of
            // the web link screen.
            if (this.item.getSize() > view.listStore.getWebDownloadMaxSize()) {
                final DialogHelper confirm = new DialogHelper(view);
                confirm.showOversizeError(view.listStore.getWebDownloadMaxSize(),
                        "");
            } else {
                final Intent intent = new Intent(this.view,
                        ShareWebLinkDialog.class);
                // Passes fullPath through getPath; getFullPath would return folderPath instead.
                intent.putExtra("FILES_KEY", this.item.getPath());
                view.startActivity(intent);
            }
            break;
        case 15:
            this.view.showShareDialog(this.item);
            break;
        case 16:
            view.openItemWithState(this.item, null,
                    16);
            break;
        case 17:
            // Menu ID 17 becomes file action 18 when the item already has a sync ID, and 17
            // otherwise.
            if (this.item.hasSyncId()) {
                view.runFileAction(this.item, 18);
            } else {
                view.runFileAction(this.item, 17);
            }
            break;
        case 19:
            view.openItemWithState(this.item, null,
                    19);
            break;
        case 20:
            view.openItemWithState(this.item, null,
                    20);
            break;
        case 21:
            final FileActionHandler actionHelper = new FileActionHandler(this.view);
            actionHelper.showActionChooser(this.item);
            break;
        case 22:
            {
            String path;
            // Rebuilds a root-prefixed path from folderPath, using the personal root when the view
            // is under /FOLDER and the share root otherwise, then copies its resolved form to the
            // clipboard. Example: current path "/FOLDER/x" and folderPath "/a" give "/FOLDER/a".
            if (this.view.currentPath.startsWith("/FOLDER")) {
                path = "/FOLDER" + this.item.getFullPath();
            } else { // 共有
                path = "/SHAREFOLDER" + this.item.getFullPath();
            }
            CommonUtils.copyToClipboard(this.view.getApplicationContext(),
                    ResourceHelper.resolvePath(view.getApplicationContext(), path,
            AlbumMode.SEARCH));
            break;
            }
        case 23:
            view.runItemAction(this.item, 23);
            break;
        case 24:
            final ArrayList<FileInfo> batchItems = new ArrayList<FileInfo>();
            // The batch action gets a one-element list and a false flag.
            batchItems.add(this.item);
            this.view.runBatchAction(batchItems, false,
                    24);
            break;
        case 25:
            view.openSelectedFile(this.item);
            break;
        // Unknown action IDs are ignored.
        default:
            break;
        }
    }
}
