/*
 * Copies the MediaPlayer's current position into the seek bar and the elapsed-time label on the UI
 * thread.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;

class ProgressUpdateTask implements Runnable {
	final AudioPlayer player;
	ProgressUpdateTask(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		try {
			player.seekBar.setProgress(player.mediaPlayer.getCurrentPosition());
			player.playedTimeView.setText(CommonUtils.formatTime(player.mediaPlayer.getCurrentPosition()));
		} catch (Exception e) {
			// MediaPlayer calls can throw, for example after release, so a failed update is logged
			// and skipped.
			AppLog.logError("AudioPlayer", "onSeekChanged was interrupted." + e.getMessage());
		}
		
	}
}
