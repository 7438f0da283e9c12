/*
 * Seeks the video when the user moves the seek bar; the start and stop tracking callbacks do
 * nothing.
 */
package asia.proxure.keepdata;

import android.widget.SeekBar;

class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VideoPlayerActivity activity;
	
	VideoSeekListener(VideoPlayerActivity owner) {
		activity = owner;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code, such as by the progress updater, arrives with fromUser false, so
		// it never triggers a seek.
		if (fromUser) activity.videoView.seekTo(progress);
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
