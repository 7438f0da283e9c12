/*
 * Fling handler that turns a mostly horizontal swipe into a panel change on MyPanelSwitcher. It
 * returns false at once while flickEnabled is off.
 */
package asia.proxure.keepdata;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    SwipeGestureListener(MyPanelSwitcher switcher) {
        this.switcher = switcher;
    }
    final MyPanelSwitcher switcher;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!this.switcher.flickEnabled) return false;
        boolean result = false;
        int movedX = (int) (e2.getX() - e1.getX());
        int swipeMinDistance = 60;
        // A fling counts when it moves more than 60 px in x and its horizontal speed is greater
        // than its vertical speed. For example, a 100 px move to the right shows the previous
        // panel, and a leftward one shows the next.
        if (Math.abs(movedX) > swipeMinDistance &&
        (Math.abs(velocityX) > Math.abs(velocityY))) {
            if (velocityX > 0) {
                this.switcher.showPrevious();
            } else {
                this.switcher.showNext();
            }
            result = true;
        }
        return result;
    }
}
