/*
 * Forwards a popup menu choice to the audio recorder by looking up the FileAction at the chosen
 * index and passing its action id to handleMenuClick.
 */
package asia.proxure.keepdata;

import java.util.List;

class RecordItemSelectListener implements PopupItemSelectedListener {
    final AudioRecorder recorder;
    private final List items;

    RecordItemSelectListener(AudioRecorder recorder, List items) {
        this.recorder = recorder;
        this.items = items;
    }

    @Override
    public void onItemSelected(final int index, long id) {
        recorder.handleMenuClick(((FileAction) items.get(index)).getActionId());
    }
}
