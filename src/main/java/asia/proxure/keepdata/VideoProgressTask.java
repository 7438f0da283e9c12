/*
 * Each run posts a new progress updater to the activity's handler, so the seek bar update runs on
 * the handler's thread.
 */
package asia.proxure.keepdata;

// シークバーカウンター用タスク
class VideoProgressTask implements Runnable {
	final VideoPlayerActivity activity;
	
	VideoProgressTask(VideoPlayerActivity owner) {
		activity = owner;
	}
	@Override
	public void run() {
		activity.handler.post(new VideoProgressUpdater(this));
	}
}
