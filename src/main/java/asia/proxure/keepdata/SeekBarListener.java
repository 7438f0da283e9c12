/*
 * Connects the seek bar to the MediaPlayer.
 */
package asia.proxure.keepdata;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AudioPlayer player;
	SeekBarListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Programmatic setProgress calls pass fromUser false, so they never seek back. User drags
		// before preparation are ignored.
		if (fromUser && player.running) {
			player.mediaPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
