package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;
import asia.proxure.keepdata.util.CommonUtils;

import java.util.List;

/**
 * Popup callback for content menu actions.
 */
class ChatMemoMenuCallback implements PopupItemSelectedListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    private final List items;

    private final int position;

    private final String path;

    /**
     * Constructor.
     *
     * @param activity owner activity
     * @param itemList menu item list
     * @param position selected position
     * @param itemPath item path
     */
    ChatMemoMenuCallback(ChatMemoListActivity activity, List itemList, int position, String itemPath) {
        this.activity = activity;
        this.items = itemList;
        this.position = position;
        this.path = itemPath;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemSelected(int i, long id) {
        FileAction action = (FileAction) items.get(i);
        // Action 5 opens the attachment, 7 deletes and 8 copies the item path, and other ids are
        // ignored.
        switch (action.getActionId()) {
            case 5:
                // The position given at construction is used, not the popup index i.
                activity.openRoomItem(position);
                break;
            case 7:
                activity.showSendDialog(position);
                break;
            case 8:
                CommonUtils.copyToClipboard(activity.getApplicationContext(), path);
                break;
            default:
                // Nothing to do
                break;
        }
    }
}
