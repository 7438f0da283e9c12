/*
 * Makes a touched view focusable again on finger-down, undoing the search listeners that turn
 * focus off. Returning false leaves the touch unconsumed.
 */
package asia.proxure.keepdata.phone;

import android.view.MotionEvent;
import android.view.View;

// set focus on input box
class FocusTouchListener implements View.OnTouchListener {
    final PhonebookActivity activity;

    FocusTouchListener(PhonebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
        return false;
    }
}
