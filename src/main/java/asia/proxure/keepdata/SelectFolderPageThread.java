package asia.proxure.keepdata;

import java.util.ArrayList;

/**
 * Worker thread that takes the current page from the paginator as imageList and posts the reload
 * task to the UI handler.
 */
class SelectFolderPageThread extends Thread {
    SelectFolderPageThread(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.imageList = new ArrayList<FileInfo>();
        view.imageList = view.pageState.getPageItems();
        view.handler.post(view.reloadTask);
    }

    final SelectFolderView view;
}
