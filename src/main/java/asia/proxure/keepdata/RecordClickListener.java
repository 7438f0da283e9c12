package asia.proxure.keepdata;

import android.view.View;

/**
 * Main record button with three states: stop while recording, ask for confirmation when a file
 * already exists, otherwise start.
 */
class RecordClickListener implements View.OnClickListener {
	final AudioRecorder recorder;
	RecordClickListener(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onClick(View v) {
		if (recorder.recording) {
			recorder.stopTimer();
			recorder.stopRecording();
		} else if (!recorder.fileName.equals("")) {
			recorder.showConfirmDialog(false);
		} else {
			// Recording starts only when prepareOutputFile returns 0.
			if (recorder.prepareOutputFile() == 0) {
				recorder.startRecording();
			}
		}
	}	
}
