package asia.proxure.keepdata;

import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdata.util.FileComparator;
import jp.co.nsw.appnow.R;

/**
 * Worker thread that re-sorts the full file list by the current sort mode, with the parent folder
 * label given to the comparator, then takes the current page as imageList and posts the reload
 * task.
 */
class SelectFolderSortThread extends Thread {
    SelectFolderSortThread(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Collections.sort(view.fileList, new FileComparator(view.getString(
                R.string.parent_folder), view.sortMode));
        view.imageList = new ArrayList<FileInfo>();
        view.imageList = view.pageState.getPageItems();
        view.handler.post(view.reloadTask);
    }

    final SelectFolderView view;
}
