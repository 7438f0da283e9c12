/*
 * Makes a touched view focusable as soon as the finger goes down. Returning false leaves the event
 * unconsumed, so the view's own touch handling still runs.
 */
package asia.proxure.keepdata.report;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {

    final DailyReportEditView view;

    FocusOnTouchListener(final DailyReportEditView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
        return false;
    }

}
