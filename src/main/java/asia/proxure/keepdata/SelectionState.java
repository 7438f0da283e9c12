/*
 * Selection state that ShareOperationController keeps in a static field. It holds the chosen
 * items, the mode they were picked for, and an enabled flag that the controller reads to choose
 * copy paths and move checks.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.AlbumMode;

import java.util.ArrayList;
import java.util.List;

/** Holds the current item selection for share operations. */
class SelectionState {

    private int mode = AlbumMode.DEFAULT_MODE;
    private boolean enabled = true;
    private List items = null;

    final int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void setItems(List items) {
        this.items = items;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    final boolean isEnabled() {
        return enabled;
    }

    @SuppressWarnings("unchecked")
    final List getItems() {
        // The list is created lazily, so getItems never returns null, even after setItems(null).
        if (items == null) {
            items = new ArrayList();
        }
        return items;
    }
}
