package asia.proxure.keepdata;

class ResultCallback4 implements StatusCallback {

    /** view */
    final SearchResultView view;

    /**
     * instantiates a new result callback4.
     *
     * @param view view
     */
    ResultCallback4(final SearchResultView view) {
        this.view = view;
    }

    /**
     * @param state state
     */
    @Override
    public void onStatus(final int state) {
        // Reloads on every status, unlike ResultCallback3.
        view.loadList(false, false);
    }
}
