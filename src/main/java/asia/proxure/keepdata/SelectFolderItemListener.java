/*
 * List item callbacks for the folder picker. A tap opens a folder, returns the file path as the
 * activity result in mode 2, or opens the file otherwise; the menu button shows the display menu,
 * and a long press shows details for any item except the parent entry.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SelectFolderItemListener implements ItemActionListener2 {
    SelectFolderItemListener(final SelectFolderUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final int index) {
        // Taps read from imageList, while menu and long press read through the adapter's
        // getItemAt.
        final FileInfo item = owner.view.imageList.get(index);
        if (item.isFolder()) {
            owner.view.openFolder(item);
        } else if (2 == owner.view.mode) {
            final Intent intent = new Intent();
            intent.putExtra("FILE_PATH", item.getFullPath());
            owner.view.setResult(Activity.RESULT_OK, intent);
            // After setting the result, the activity is popped from the stack so the caller
            // receives the path.
            ActivityStack.pop(getClass().getSimpleName(), owner.view);
        } else {
            owner.view.openItem(item);
        }
    }

    @Override
    public void onItemMenuClick(final View view, final int index) {
        owner.view.showDisplayMenu(view, owner.view.loader.getItemAt(index));
    }

    @Override
    public void onItemLongClick(final int index) {
        final FileInfo item = owner.view.loader.getItemAt(index);
        if (!item.isParentFolder()) {
            new DialogHelper(owner.view).showDetails(item);
        }
    }

    private final SelectFolderUpdater owner;
}
