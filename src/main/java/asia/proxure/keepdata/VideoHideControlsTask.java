/*
 * Hides the video player's bottom control panel, setting it GONE so it takes no layout space.
 */
package asia.proxure.keepdata;

import android.view.View;

// 動画表示パネル隠す
class VideoHideControlsTask implements Runnable {
	final VideoPlayerActivity activity;
	
	VideoHideControlsTask(VideoPlayerActivity owner) {
		activity = owner;
	}
	@Override
	public void run() {
		activity.bottomPanel.setVisibility(View.GONE);
	}
}
