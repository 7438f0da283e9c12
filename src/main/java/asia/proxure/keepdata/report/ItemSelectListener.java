package asia.proxure.keepdata.report;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;

import java.util.List;

/**
 * Maps a tapped menu row to its action id. The list must hold FileAction objects at every
 * selectable position.
 */
class ItemSelectListener implements PopupItemSelectedListener {

    final DailyReportEditView view;

    private final List items;

    ItemSelectListener(final DailyReportEditView view, final List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void onItemSelected(final int position, final long id) {
        // The position must index the same list the menu was built from, or get throws.
        final FileAction item = (FileAction) items.get(position);
        final int action = item.getActionId();
        view.handleAction(action);
    }

}
