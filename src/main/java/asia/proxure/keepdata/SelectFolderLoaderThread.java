/*
 * Background loader that lists the folder picker's current directory. It adds a parent entry
 * except at the root, one entry per subfolder and one per image file, plus video files unless mode
 * is 2, then sorts them, builds a paginator of 50 and posts the reload task. If the directory
 * can't be listed, fileList stays empty while imageList and pageState keep their old values.
 */
package asia.proxure.keepdata;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileComparator;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.Paginator;
import jp.co.nsw.appnow.R;

class SelectFolderLoaderThread extends Thread {
    SelectFolderLoaderThread(final SelectFolderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // extendedOptions becomes true only once an image or video file is added.
        view.extendedOptions = false;
        view.fileList = new ArrayList<FileInfo>();
        final File[] files = new File(view.currentDir).listFiles();
        boolean isImageFile;

        // listFiles returns null when the path is not a directory or cannot be read.
        if (null != files) {
            if (!"/".equals(view.currentDir)) {
                final FileInfo item = new FileInfo();
                item.setParentPath(view.getString(R.string.parent_folder));
                item.setType(FileType.PARENT_FOLDER);
                item.setSelected(true);
                view.fileList.add(item);
            }

            for (final File file : files) {
                if (file.isDirectory()) {
                    final FileInfo item = new FileInfo();
                    item.setParentPath(file.getName());
                    item.setType(FileType.LOCAL_FOLDER);
                    item.setFolderPath(view.currentDir);
                    item.setSelected(true);
                    view.fileList.add(item);
                } else {
                    isImageFile = 2 == view.mode ?
                            FileTypes.isImageFile(file.getName()) :
                            FileTypes.isImageFile(file.getName()) || FileTypes.isVideoFile(file.getName());

                    if (isImageFile) {
                        final FileInfo item = new FileInfo();
                        item.setParentPath(file.getName());
                        item.setSize(file.length());
                        // The name field holds the modification time formatted as an HTTP date,
                        // while parentPath holds the file name.
                        item.setName(CommonUtils.formatHttpDate(file.lastModified()));
                        item.setType(FileType.FILE);
                        // A slash is added only outside the root, giving /a.jpg at the root and
                        // /sd/a.jpg under /sd.
                        item.setFolderPath(view.currentDir + ("/".equals(view.currentDir) ?
                                "" : "/") + file.getName());
                        item.setSelected(true);
                        view.fileList.add(item);
                        view.extendedOptions = true;
                    }
                }
            }

            Collections.sort(view.fileList, new FileComparator(view.getString(
                    R.string.parent_folder), view.sortMode));

            view.pageState = new Paginator(view.fileList, 50);

            view.imageList = new ArrayList<FileInfo>();
            view.imageList = view.pageState.getPageItems();
            view.handler.post(view.reloadTask);
            return;
        }

        view.handler.post(view.reloadTask);
    }

    final SelectFolderView view;
}
