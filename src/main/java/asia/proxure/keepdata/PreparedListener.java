/*
 * Marks the player ready after preparation. SeekBarListener reads running to allow seeking, and
 * Play stays disabled until this point.
 */
package asia.proxure.keepdata;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final AudioPlayer player;
	PreparedListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		player.running = true;
		player.playButton.setEnabled(true);
	}
}
