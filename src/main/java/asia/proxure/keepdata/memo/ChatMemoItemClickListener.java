package asia.proxure.keepdata.memo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for chatroom list.
 */
class ChatMemoItemClickListener implements AdapterView.OnItemClickListener {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoItemClickListener(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Clicks drill down only from the year level (0) or the month level (1), so the stack
        // never grows past two.
        if (activity.hasMore && activity.backStack.size() <= 1) {
            activity.backStack.add(activity.adapter.getFolderStatus(position).getName());
            activity.loadNextPage();
        }
    }
}
