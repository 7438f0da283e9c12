package asia.proxure.keepdata;

import java.util.ArrayList;

import asia.proxure.keepdata.util.Paginator;

/**
 * UI-thread task that shows the folder picker's current page. It refills the attached adapter when
 * there is one, or else builds one wired to the item and selection listeners, then updates the
 * page buttons unless the load type is 1 and closes the progress dialog.
 */
class SelectFolderUpdater implements Runnable {
    SelectFolderUpdater(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // A null imageList gets a paginator over fileList and an empty page, so the adapter never
        // receives null.
        if (null == view.imageList) {
            view.pageState = new Paginator(view.fileList, 50);
            view.imageList = new ArrayList<FileInfo>();
        }

        if (view.loader != null && view.getListAdapter() != null) {
            view.loader.clearThumbnails();
            view.loader.setItems(view.imageList, true);
            view.loader.notifyDataSetChanged();
        } else {
            view.loader = new FileListAdapter(view, view.imageList, view.getListView());
            if (1 == view.mode) {
                view.loader.setDisplayMode(DisplayMode.VISIBLE);
            }

            view.loader.setItemActionListener(new SelectFolderItemListener(this));
            view.loader.setSelectionListener(new SelectFolderCheckListener(this));
            view.setListAdapter(view.loader);
        }

        if (1 != view.loadType) {
            view.updatePageButtons();
        }

        if (null != view.progressDialog) {
            view.progressDialog.dismiss();
            view.progressDialog = null;
        }
    }

    final SelectFolderView view;
}
