/*
 * Forwards each click to the activity's togglePlayback; no state is kept here.
 */
package asia.proxure.keepdata;

import android.view.View;

class VideoPlayPauseListener implements View.OnClickListener {
	final VideoPlayerActivity activity;
	
	VideoPlayPauseListener(VideoPlayerActivity owner) {
		activity = owner;
	}
	@Override
	public void onClick(View v) {
		activity.togglePlayback();
	}
}
