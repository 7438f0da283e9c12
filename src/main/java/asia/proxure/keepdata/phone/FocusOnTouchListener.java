/*
 * Makes a touched view focusable, including in touch mode, on the first press. It returns false so
 * the view still handles the touch itself.
 */
package asia.proxure.keepdata.phone;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {
    
    final PbGroupEditActivity activity;
    
    FocusOnTouchListener(PbGroupEditActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
        return false;
    }
}
