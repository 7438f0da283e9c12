package asia.proxure.keepdata;

/**
 * 結果が0の場合に一覧を再読込するコールバック
 *
 */
class ResultCallback2 implements ResultListener2 {

    /** view */
    final SearchResultView view;

    /**
     * instantiates a new result callback2
     *
     * @param view view
     */
    ResultCallback2(final SearchResultView view) {
        this.view = view;
    }

    /**
     * @param state state
     */
    @Override
    public void onResult(final int state) {
        // Reloads only on success (0); other results leave the list unchanged.
        if (state == 0) {
            view.loadList(false, false);
        }
    }
}
