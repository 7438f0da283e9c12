package asia.proxure.keepdata.memo;

/**
 * Runnable that populates the member list with fetched data.
 */
class ChatMemberUpdateRunnable implements Runnable {

    /** Reference to outer activity. */
    final ChatMemberActivity activity;

    /**
     * Constructor.
     *
     * @param activity owner activity
     */
    ChatMemberUpdateRunnable(ChatMemberActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The progress dialog is dismissed and cleared, so a repeated run does not dismiss it
        // twice.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        // The activity is passed as both the owner and the context.
        ChatMemberAdapter adapter =
                new ChatMemberAdapter(activity, activity, activity.members);
        activity.memberList.setAdapter(adapter);
    }
}
