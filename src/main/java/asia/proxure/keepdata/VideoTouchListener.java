/*
 * Toggles the bottom control panel on each touch down. A visible panel is hidden at once, and a
 * hidden one is shown and set to hide after 5000 ms.
 */
package asia.proxure.keepdata;

import android.view.MotionEvent;
import android.view.View;

// 動画画面のタッチイベント
class VideoTouchListener implements View.OnTouchListener {
	final VideoPlayerActivity activity;
	
	VideoTouchListener(VideoPlayerActivity owner) {
		activity = owner;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (activity.bottomPanel.getVisibility() == View.VISIBLE) {
				activity.handler.removeCallbacks(activity.hidePanelTask);
				activity.bottomPanel.setVisibility(View.GONE);
			} else {
				activity.bottomPanel.setVisibility(View.VISIBLE);
				// The earlier pending hide is removed first, so each show starts a fresh
				// five-second timer.
				activity.handler.removeCallbacks(activity.hidePanelTask);
				activity.handler.postDelayed(activity.hidePanelTask, 5000);
			}
		}
		// Returning false leaves the touch for the view's own handling as well.
		return false;
	}
}
