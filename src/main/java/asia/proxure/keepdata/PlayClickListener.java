/*
 * Play button click that toggles playback. Failures are printed instead of reaching the UI.
 */
package asia.proxure.keepdata;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
	final AudioPlayer player;
	PlayClickListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {
		try {
			player.togglePlayback();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
