/*
 * Turns each received broadcast into a notification through MessageReceivingService.notifyPush,
 * passing only its "message" text.
 */
package asia.proxure.keepdata.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * GCMのプッシュメッセージ(com.google.android.c2dm.intent.RECEIVE)を受信し、
 * extra "message" の内容を通知に出す
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // A broadcast without a string "message" extra yields null and is dropped without any
        // notification.
        if (message != null) {
            MessageReceivingService.notifyPush(context, message);
        }
    }
}
