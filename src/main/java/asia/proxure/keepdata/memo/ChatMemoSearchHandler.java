package asia.proxure.keepdata.memo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.NameComparator;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.Collections;

/**
 * Handler used to update search results.
 */
class ChatMemoSearchHandler extends Handler {

    /** Reference to outer activity. */
    final ChatMemoListActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemoSearchHandler(ChatMemoListActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressLint("DefaultLocale")
    public void handleMessage(Message msg) {
        Bundle fileInfo;
        // A null message or a null data bundle is ignored.
        if (msg == null || (fileInfo = msg.getData()) == null) {
            return;
        }
        for (Object fileObj : fileInfo.getParcelableArrayList("FILE_LIST")) {
            CommFolderStatusHDP item = (CommFolderStatusHDP) fileObj;
            if (!item.isFolder()) {
                String tag = "";
                String name = item.getName();
                // A name starting with "chat" and at least 36 characters long has its first 36
                // characters taken as the tag and stripped.
                if (name.length() >= 36 && name.startsWith("chat")) {
                    tag = name.substring(0, 36);
                    name = name.substring(36, name.length());
                }
                // The text before the next occurrence of the tag is decoded and lowercased, and
                // with an empty tag the whole name is kept.
                String alias = CommonUtils.urlDecode(tag.isEmpty() ? name : name.split(tag)[0]).toLowerCase();
                // The stored keyword is URL-encoded, so it is decoded before the case-insensitive
                // contains test.
                if (alias.contains(CommonUtils.urlDecode(activity.pendingKeyword).toLowerCase())) {
                    activity.items.add(item);
                }
            }
        }
        Collections.sort(activity.items, new NameComparator());
        // Setting the adapter again makes the list redraw with the added items.
        activity.listView.setAdapter(activity.adapter);
    }
}
