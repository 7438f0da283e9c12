/*
 * Reacts to a server reply for an item action started from the search result view. Positions 404
 * and 409, and 8 when the action code is 19, reload the list. Position 0 opens either a folder
 * built from the reply's fallback path or a file built from the first returned status record.
 * Other positions do nothing.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

/**
 * サーバー応答を受け取るコールバック
 *
 */
class ShareResponseCallback implements ResultListener3 {

    /** view */
    final SearchResultView view;

    /** actionCode */
    private final int actionCode;

    /** opener */
    private final FileOpener opener;

    /**
     * instantiates a new share response callback.
     *
     * @param view view
     * @param actionCode actionCode
     * @param opener opener
     */
    ShareResponseCallback(final SearchResultView view, final int actionCode,
            final FileOpener opener) {
        this.view = view;
        this.actionCode = actionCode;
        this.opener = opener;
    }

    /**
     * @param state state
     */
    @Override
    public void onResult(final ShareState state) {
        // For any action code other than 19, position 8 matches none of the later checks, so
        // nothing happens.
        if (state.getPosition() == 8
                && (this.actionCode == 19)) {
            view.loadList(false, false);
        } else if (state.getPosition() == 404
                || state.getPosition() == 409) {
            view.loadList(false, false);
        } else if (state.getPosition() == 0) {
            final FileInfo info = new FileInfo();
            // The reply is handled as a folder when its phone book entry reports an eligible kind
            // or the action code is 16.
            if (state.getPhoneBook().isKindEligible()
                    || this.actionCode == 16) {
                // フォルダを開く
                info.setType(FileType.FOLDER);
                final String fullPath = state.getPhoneBook().getFallback();
                // The label is the last path segment, e.g. "/FOLDER/a/b" gives "b"; with no slash
                // lastIndexOf returns -1 and the whole path is used.
                info.setParentPath(fullPath.substring(
                        fullPath.lastIndexOf("/") + 1));
                info.setFullPath(state.getPhoneBook().getFallback());
                info.setFolderPath(fullPath);
                info.setHidden(state.isLoaded());
                this.view.loading = true;
                // Before opening, loading is set and the read-only map is cleared so it holds only
                // the current path's read-only state.
                this.view.folderReadOnlyMap.clear();
                this.view.folderReadOnlyMap.put(this.view.currentPath,
                        this.view.readOnly);
                this.view.openItem(info);
            } else {
                // ファイルを開く
                info.fillFromFileStatus((CommFolderStatusHDP)
                        state.getItems().get(0),
                        state.getPhoneBook().getFallback());
                // The entry was filled from the first record of state.getItems() with the fallback
                // path as location; it is flagged from isLoaded and passed to the opener with this
                // callback's action code.
                info.setHidden(state.isLoaded());
                this.opener.openItem(info, this.actionCode);
            }
        }
    }
}
