package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.FileUtils;

/**
 * Background thread that reads the saved message text from disk.
 */
class ChatEditLoadThread extends Thread {

    /** Reference to outer activity. */
    final ChatEditActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatEditLoadThread(ChatEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // isNew is set before the read, so it stays true on both outcomes.
        activity.isNew = true;
        try {
            // read the saved text
            activity.pendingPath = FileUtils.readTextFile(activity.localPath);
            // A successful read continues with sendTask, and any exception goes to attachTask
            // instead.
            activity.handler.post(activity.sendTask);
        } catch (Exception e) {
            activity.handler.post(activity.attachTask);
        }
    }
}
