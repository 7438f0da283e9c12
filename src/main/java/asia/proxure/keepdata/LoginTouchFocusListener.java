/*
 * Touch listener that makes a view focusable, including in touch mode, on each touch-down, so
 * views that start unfocusable take focus only once touched.
 */
package asia.proxure.keepdata;

import android.view.MotionEvent;
import android.view.View;

class LoginTouchFocusListener implements View.OnTouchListener {
	
	final LoginView view;
	
	LoginTouchFocusListener(LoginView activity) {
		view = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// タッチされたビューをフォーカス可能にする
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
		}

		return false; //以降の処理も呼び出す
	}
}
