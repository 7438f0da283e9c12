package asia.proxure.keepdata.util;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

import asia.proxure.keepdata.LoginView;

/**
 * 自動サインアウトのタイマー処理。
 * Runs every second on the sign-out timer and compares the clock with the stored sign-out time;
 * once that time has passed, the timer is stopped and the session is signed out on the main
 * thread (the login screen then shows the auto-logout notice, mode 3).
 */
class SignoutTask extends TimerTask {
    final PrefStore store;

    SignoutTask(PrefStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        // Both sides are epoch milliseconds. Before the stored time this tick does nothing, and
        // the next second checks again.
        if (System.currentTimeMillis() < store.getAutoSignoutTime()) {
            return;
        }
        AppLog.logInfo("SignoutTimer(expired) signoutAtTime:", String.valueOf(store.getAutoSignoutTime()));
        // The timer is stopped before the sign-out is posted, so later ticks cannot queue a second
        // sign-out.
        store.cancelSignoutTimer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginView.logoutAndClear(store.context, 3);
            }
        });
    }
}
