package asia.proxure.keepdata;

/**
 * 結果が0の場合に一覧を再読込するコールバック
 *
 */
class ResultCallback3 implements StatusCallback {

    /**
     * view
     */
    final SearchResultView view;

    /**
     * instantiates a new result callback3.
     *
     * @param view view
     */
    ResultCallback3(final SearchResultView view) {
        this.view = view;
    }

    /**
     * @param state state
     */
    @Override
    public void onStatus(final int state) {
        // Any nonzero status skips the reload.
        if (state == 0) {
            this.view.loadList(false, false);
        }
    }
}
