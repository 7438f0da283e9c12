/*
 * When the player is prepared and playState is 1, sets the seek bar maximum and total-time label
 * to the duration, seeks to the saved position and toggles playback.
 */
package asia.proxure.keepdata;

import android.media.MediaPlayer;

import asia.proxure.keepdata.util.CommonUtils;

// 動画プレイヤー準備完了
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayerActivity activity;
	
	VideoPreparedListener(VideoPlayerActivity owner) {
		activity = owner;
	}
	@Override
	public void onPrepared(MediaPlayer player) {
		// In any other state the prepared video is left untouched.
		if (activity.playState.get() == 1) {
			activity.seekBar.setMax(activity.videoView.getDuration());
			activity.totalTimeView.setText(CommonUtils.formatTime(activity.videoView.getDuration()));
			activity.videoView.seekTo(activity.savedPosition);
			activity.togglePlayback();
		}
	}
}
