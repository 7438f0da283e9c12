/*
 * Forwards action-bar clicks to the recorder's menu, anchored at the clicked view.
 */
package asia.proxure.keepdata;

import android.view.View;

class RecordClickForwarder implements ActionBarListener {
	final AudioRecorder recorder;
	RecordClickForwarder(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onActionClick(View v) {
		recorder.showMenu(v);		
	}
}
