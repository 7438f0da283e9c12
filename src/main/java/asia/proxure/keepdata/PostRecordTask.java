/*
 * Posts an ElapsedTimeUpdater for this task onto the recorder's handler.
 */
package asia.proxure.keepdata;

class PostRecordTask implements Runnable {
	final AudioRecorder recorder;
	PostRecordTask(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.handler.post(new ElapsedTimeUpdater(this));
	}
}
