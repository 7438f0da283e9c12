/*
 * Reads the current play position in milliseconds and shows it both as seek bar progress and as
 * formatted played time.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

// シークバーと再生時間表示を更新
class VideoProgressUpdater implements Runnable {
	final VideoProgressTask parent;
	
	VideoProgressUpdater(VideoProgressTask owner) {
		parent = owner;
	}
	@Override
	public void run() {
		int value = parent.activity.videoView.getCurrentPosition();
		parent.activity.seekBar.setProgress(value);
		parent.activity.playedTimeView.setText(CommonUtils.formatTime(value));
	}
}
