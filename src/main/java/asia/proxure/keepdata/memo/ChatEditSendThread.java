/*
 * Builds the chat message body from pendingPath and the attachment path, using "F" when there is
 * no attachment. The body is written to a temp file named by activity.timestamp, and that file is
 * then uploaded under the room's dated "/CHATPLAIN" path. The outcome goes back to the UI thread
 * through the handler: sendTask on success, and attachTask when the write returns non-zero or any
 * step throws.
 */
package asia.proxure.keepdata.memo;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileUtils;
import asia.proxure.shareserver.ChunkedFile;
import asia.proxure.shareserver.ShareResponseParser;

/**
 * Background thread that sends the chat message and optional attachment to the server.
 */
class ChatEditSendThread extends Thread {

    /** Reference to outer activity. */
    final ChatEditActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatEditSendThread(ChatEditActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        activity.isNew = false;
        try {
            String memo;
            if (activity.attachPath != null && !"".equals(activity.attachPath)) {
                // with attachment
                memo = ShareResponseParser.buildChatContent(activity.pendingPath, activity.attachPath);
            } else {
                // without attachment
                memo = ShareResponseParser.buildChatContent(activity.pendingPath, "F");
            }
            // The write's return value lands in retryCount, and any non-zero value counts as
            // failure.
            activity.retryCount = FileUtils.writeTextFile(activity.appBean.getTempPath(), activity.timestamp, memo);

            if (activity.retryCount != 0) {
                activity.handler.post(activity.attachTask);

            } else {
                // The encoded name is kept in draftText as well as being used for the upload path.
                String szFileName = buildFileName(activity.attachPath);
                activity.draftText = szFileName;
                String path = CommonUtils.buildDatedChatPath("/CHATPLAIN", activity.chatRoomPath) + "/" + szFileName;
                // This points at the same temp path and timestamp the body was just written to, so
                // timestamp must not change between the write and the upload.
                ChunkedFile hFile = new ChunkedFile(activity.appBean.getTempPath() + "/"
                        + activity.timestamp);

                // upload the saved file
                activity.shareClient.uploadFile(path, "2", "0", hFile, true);

                activity.handler.post(activity.sendTask);
            }
        } catch (Exception e) {
            activity.handler.post(activity.attachTask);
        }
    }

    /**
     * Builds the encoded file name for the chat message.
     *
     * @param fileName name of attached file
     * @return encoded file name
     */
    private String buildFileName(String fileName) {
        // The name is the unique name, then the URL-encoded message text, then the same unique
        // name again, then the encoded attachment name if there is one.
        StringBuilder sb = new StringBuilder();
        String szUUID = CommonUtils.buildUniqueName("chat");
        sb.append(szUUID);
        String title = activity.messageInput.getText().toString();
        // A 300-character message keeps only its first 256 characters, and encoding happens after
        // the cut.
        if (title.length() > 256) {
            title = title.substring(0, 256);
        }
        String szText = CommonUtils.urlEncode(title);
        sb.append(szText);
        sb.append(szUUID);
        // An empty attachment name adds nothing, so the name ends with the second unique name.
        if (!"".equals(fileName)) {
            fileName = CommonUtils.urlEncode(fileName);
            sb.append(fileName);
        }

        return sb.toString();
    }
}
