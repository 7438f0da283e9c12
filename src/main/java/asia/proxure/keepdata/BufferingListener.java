/*
 * Receives buffering progress for an AudioPlayer and ignores it.
 */
package asia.proxure.keepdata;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final AudioPlayer player;
	BufferingListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
	}
}
