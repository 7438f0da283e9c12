/*
 * Routes taps, menu taps and long presses on search result rows back to SearchResultView. A tap
 * reads the row from view.displayItems; the menu and long-press handlers read it through
 * view.adapter.
 */
package asia.proxure.keepdata;

import android.view.View;

/**
 * 一覧項目の操作リスナー
 *
 */
class ItemClickListener2 implements ItemActionListener2 {

    /** view */
    final SearchResultView view;

    /**
     * instantiates a new item click listener2
     * 
     * @param view the view
     */
    ItemClickListener2(final SearchResultView view) {
        this.view = view;
    }

    /**
     * @param position the position
     */
    @Override
    public void onItemClick(final int position) {
        final FileInfo item = (FileInfo) this.view.displayItems
        .get(position);
        // Items whose location contains /.Trash. ignore plain taps.
        if (!item.getLocation().contains("/.Trash.")) {
            if (item.isFolder()) {
                this.view.openItem(item);
            } else if (FileAction.isShareFileTarget(item, this.view.listStore.isAutoLock())) {
                    this.view.openItemWithState(item, null,
                            19);
            } else {
                this.view.openItemWithState(item, null,
                        5);
            }
        }
    }

    /**
     * @param view the view
     * @param position the position
     */

    @Override
    public void onItemMenuClick(final View view, final int position) {
        final FileInfo item = this.view.adapter.getItemAt(position);
        this.view.showItemMenu(view, item);
    }

    /**
     * @param position the position
     */
    @Override
    public void onItemLongClick(final int position) {
        final FileInfo item = this.view.adapter.getItemAt(position);
        // The parent-folder row has no long-press action; trashed items start opening and all
        // others show a details dialog.
        if (!item.isParentFolder()) {
            if (item.getLocation().contains("/.Trash.")) {
                this.view.startOpenItem(item);
            } else {
                final DialogHelper confirm = new DialogHelper(this.view);
                confirm.showDetails(item);
            }
        }
    }
}
