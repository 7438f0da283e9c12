/*
 * On each ACTION_DOWN (action 0), makes the touched view focusable, including in touch mode. It
 * returns false so the view's own touch handling still runs.
 */
package asia.proxure.keepdata;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {
  final SettingServerDialog dialog;

  TouchFocusListener(SettingServerDialog settingserverdialog)
  {
    this.dialog = settingserverdialog;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionevent)
  {
    if (motionevent.getAction() == 0)
    {
      view.setFocusable(true);
      view.setFocusableInTouchMode(true);
    }
    return false;
  }
}
