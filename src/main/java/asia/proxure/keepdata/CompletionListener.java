/*
 * Resets the AudioPlayer screen when playback reaches the end and shows a toast naming the title.
 */
package asia.proxure.keepdata;

import android.media.MediaPlayer;
import android.widget.Toast;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPlayer player;
	CompletionListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mplayer) {
		player.playButton.setImageResource(R.drawable.ic_voicememo_play);
		// Setting the bar to the duration leaves it fully drawn instead of stopping just short of
		// the end.
		player.seekBar.setProgress(mplayer.getDuration());
		player.playedTimeView.setText(CommonUtils.formatTime(mplayer.getDuration()));
		Toast.makeText(player, player.getString(R.string.audioplayer_end, player.title), Toast.LENGTH_SHORT).show();				
	}
}
