/*
 * When playback ends, the video is rewound to the start and the play icon is restored. The pending
 * hide task is cancelled so the control panel stays visible.
 */
package asia.proxure.keepdata;

import android.media.MediaPlayer;
import android.view.View;

import jp.co.nsw.appnow.R;

// 動画プレイヤー完了
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayerActivity activity;
	
	VideoCompletionListener(VideoPlayerActivity owner) {
		activity = owner;
	}
	@Override
	public void onCompletion(MediaPlayer player) {
		activity.videoView.seekTo(0);
		activity.playButton.setImageResource(R.drawable.ic_voicememo_play);
		activity.handler.removeCallbacks(activity.hidePanelTask);
		activity.bottomPanel.setVisibility(View.VISIBLE);
	}
}
