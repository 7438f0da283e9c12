/*
 * Recovers an AudioPlayer from a playback error by discarding the player and preparing a new one.
 */
package asia.proxure.keepdata;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
	final AudioPlayer player;
	ErrorListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mplayer, int what,
			int extra) {
		mplayer.release();
		player.prepareMediaPlayer();
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		return true;
	}
}
