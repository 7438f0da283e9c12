/*
 * Receives a batch of server status records in a Message, turns each into a FileInfo and appends
 * it to view.allItems, then sorts and pages the whole list and shows the current page. Records
 * under memo, chat or nested trash paths are dropped, as is a .SyncCtrl file in a backup folder.
 * Items of a read-only view or under a busy path are flagged through setHidden. The displayed page
 * list is swapped while holding SearchResultView.lock.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.util.FileComparator;
import asia.proxure.keepdata.util.Paginator;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 検索結果を受け取り一覧に反映するハンドラ
 *
 */
class SearchResultHandler extends Handler {

    /** view */
    final SearchResultView view;

    /**
     * instantiates a new search result handler.
     *
     * @param view the view
     */
    SearchResultHandler(final SearchResultView view) {
        this.view = view;
    }

    /**
     * @param msg msg
     */
    @Override
    public void handleMessage(final Message msg) {
        if (msg != null && msg.getData() != null) {
            // At the search path an empty list gets no parent row; elsewhere the first batch into
            // an empty list starts with a PARENT_FOLDER row labelled parentLabel, so later batches
            // add no second one.
            if (view.currentPath.equals(view.searchPath) && view.allItems.size() == 0) {
                // 何もしない
            } else {
                if (view.allItems.size() == 0) {
                    final FileInfo info = new FileInfo();
                    info.setParentPath(view.parentLabel);
                    info.setType(FileType.PARENT_FOLDER);
                    // 検索パス以外では親フォルダ項目を先頭に追加
                    view.allItems.add(info);
                }
            }
            final ArrayList<CommFolderStatusHDP> fileList = msg.getData().getParcelableArrayList(
                    "FILE_LIST");
            for (CommFolderStatusHDP data : fileList) {
                final String folderPath = view.toFolderPath(data.getFullPath());
                String itemPath;
                // Folders get their own name appended, adding a slash only when needed:
                // "/FOLDER/a" or "/FOLDER/a/" with name "b" both give "/FOLDER/a/b". Files keep
                // the bare folder path.
                if (data.isFolder()) {
                    if (folderPath.endsWith("/")) {
                        itemPath = folderPath + data.getName();
                    } else {
                        itemPath = folderPath + ("/" + data.getName());
                    }
                } else {
                    itemPath = folderPath;
                }
                // メモ・チャット・ゴミ箱配下の項目は除外
                if (!itemPath.startsWith("/FOLDER/.MEMO.")
                    && !itemPath.contains("/.CHAT.")
                        && (!folderPath.contains("/.Trash.") || folderPath
                                .endsWith("/.Trash."))) {
                    // Trash content reaches here only when its folder path ends in /.Trash., so
                    // direct children of a trash folder are kept and deeper levels are skipped.
                    if (data.isFolder()) { // フォルダ
                        final FileInfo info = new FileInfo();
                        info.fillFromFolderStatus(data, folderPath);
                        // Each item first takes the view's read-only state, then is forced on if
                        // its path starts with any busy item's path; folders compare their
                        // fullPath, files their location.
                        info.setHidden(view.readOnly);
                        for (int i = 0; i < view.busyList.size(); i++) {
                            final FileInfo busy = (FileInfo) view.busyList.get(i);
                            if (info.getPath().startsWith(busy.getPath())) {
                                info.setHidden(true);
                                break;
                            }
                        }
                        view.allItems.add(info);
                    } else { // ファイル
                        // A .SyncCtrl file inside a backup folder is skipped entirely.
                        if (view.isBackupFolder(data.getFullPath())
                                && ".SyncCtrl".equals(data.getName())) {
                            continue;
                        }
                        final FileInfo info = new FileInfo();
                        info.fillFromFileStatus(data, folderPath);
                        info.setHidden(view.readOnly);
                        for (int i = 0; i < view.busyList.size(); i++) {
                            final FileInfo busy = (FileInfo) view.busyList.get(i);
                            if (info.getLocation().startsWith(busy.getPath())) {
                                info.setHidden(true);
                                break;
                            }
                        }
                        view.allItems.add(info);
                        // Any file in the batch turns on the detail sort option.
                        view.showDetailSort = true;
                    }
                }
            }
            // Sorts the whole accumulated list, earlier batches included, then builds a new
            // Paginator over it with 50 items per page.
            Collections.sort(view.allItems, new FileComparator(
                    view.parentLabel, view.listStore.getSortId()));
            view.pageInfo = new Paginator(view.allItems, 50);
            synchronized (SearchResultView.lock) {
                view.displayItems = new ArrayList<FileInfo>();
                view.displayItems = view.pageInfo.getPageItems();
                view.refreshList(false);
            }
        }
    }
}
