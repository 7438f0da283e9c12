/*
 * Dialog button listener that forwards the key and value fixed at construction to the list view's
 * callListener, whichever button was pressed.
 */
package asia.proxure.keepdata.calendar;

class PickDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final IntegratedListView listView;
    private final String key;
    private final String value;

    PickDialogClickListener(IntegratedListView view, String key, String value) {
        listView = view;
        this.key = key;
        this.value = value;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        listView.callListener.onPick(key, value);
    }
}
