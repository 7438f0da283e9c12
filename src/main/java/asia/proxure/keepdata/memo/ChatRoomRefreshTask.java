/*
 * Runnable that dismisses and clears the shared progress dialog if one is present, then builds a
 * new ChatRoomAdapter over activity.rooms and sets it on the list view. It touches views, so it
 * must run on their UI thread.
 */
package asia.proxure.keepdata.memo;

class ChatRoomRefreshTask implements Runnable {
    final ChatRoomListActivity activity;

    ChatRoomRefreshTask(ChatRoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
        // A fresh adapter replaces activity.adapter, so the search listeners afterwards work on
        // this one.
        this.activity.adapter = new ChatRoomAdapter(this.activity, this.activity, this.activity.rooms);
        this.activity.listView.setAdapter(this.activity.adapter);
    }
}
