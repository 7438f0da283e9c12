/*
 * Gesture callbacks for AlbumPageView that log each event and toggle the button panel on a
 * confirmed single tap. Hiding the panel cancels the pending hideViewTask. Showing it (skipped
 * while inCamera) reschedules hideViewTask to run 5000 ms later on the view's handler.
 */
package asia.proxure.keepdata;

import android.view.GestureDetector;
import android.view.MotionEvent;

import asia.proxure.keepdata.util.AppLog;

class PageTouchGestureListener extends GestureDetector.SimpleOnGestureListener {
  final AlbumPageView pageView;

  PageTouchGestureListener(AlbumPageView albumpageview)
  {
    this.pageView = albumpageview;
  }

  @Override
  public boolean onDown(MotionEvent event)
  {
    AppLog.logDebug("onTouchEvent", "Action = onDown");
    return super.onDown(event);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    AppLog.logDebug("onTouchEvent", "Action = onFling");
	// Returning false reports the fling as not consumed.
	return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event)
  {
    AppLog.logDebug("onTouchEvent", "Action = onSingleTapConfirmed");
    if (pageView.buttonPanel.getVisibility() == 0)
    {
      // Cancelled first so a pending auto-hide does not fire after the panel is already hidden.
      pageView.handler.removeCallbacks(pageView.hideViewTask);
      pageView.buttonPanel.setVisibility(8);
    }
    else
    {
      if (!pageView.inCamera)
        pageView.buttonPanel.setVisibility(0);
      // Removing before posting keeps at most one hide pending, so repeated taps restart the 5 s
      // countdown; this happens even while inCamera keeps the panel hidden.
      pageView.handler.removeCallbacks(pageView.hideViewTask);
      pageView.handler.postDelayed(pageView.hideViewTask, 5000L);
    }
    // Every confirmed single tap is reported as consumed.
    return true;
  }
}
