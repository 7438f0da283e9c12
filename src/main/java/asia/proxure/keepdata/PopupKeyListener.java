/*
 * Key handler on the popup list. Back or Home key events dismiss the menu and are consumed; every
 * other key returns false so the list handles it. Both the press and the release of those keys
 * call dismiss.
 */
package asia.proxure.keepdata;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {

    PopupKeyListener(PopupMenu menu) {
        super();
        this.menu = menu;
    }

    final PopupMenu menu;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean back = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            this.menu.dismiss();
            back = true;
        }
        return back;
    }
}
