package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.ShareServerClient;

/**
 * Sends the request for the selected entry to the share server and posts the result
 */
class PhonebookLoadThread extends Thread {
    /**
     * Runs off the UI thread; the result goes back through view.handler.
     */
    final PbListView view;

    PhonebookLoadThread(PbListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ShareServerClient client = new ShareServerClient(view.context);
        // The server result is stored in pendingCount for loadTask to read on the UI thread.
        view.pendingCount = client.deleteResource(view.selectedData.getKeyId(),
                "PHONEBOOK");

        // Posted so loadTask runs on the handler's thread after the field is set.
        view.handler.post(view.loadTask);
    }
}
