/*
 * Service that registers the device for GCM push when created and turns push messages into an
 * alert dialog or a status-bar notification. onCreate sets up the GCM client and default
 * preferences. RegisterTokenTask then uses both off the main thread to obtain and store the
 * registration token. Push messages are split on "#": three fields mean a chat message, and four
 * fields mean a file event whose last field is "new" or "modify". showPushAlert and notifyPush are
 * static and take a context, so they need no service instance.
 */
package asia.proxure.keepdata.push;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import asia.proxure.keepdata.TopMain;

import jp.co.nsw.appnow.R;

/**
 * プッシュデータの登録・受信・表示
 * 
 */
public class MessageReceivingService extends Service {

    /**
     * Set in onCreate and read by RegisterTokenTask; null until onCreate runs.
     */
    com.google.android.gms.gcm.GoogleCloudMessaging gcmClient = null;

    /** IDを１つずつずらして複数の通知を表示できるようにする */
    private static int notificationId = 0;

    /**
     * Default shared preferences where RegisterTokenTask stores the token under the key "token".
     */
    SharedPreferences prefs = null;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(getBaseContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Must come after gcmClient and prefs are assigned, because the task reads both.
        registerInBackground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * GCMにregistration IDを送信
     */
    private void registerInBackground() {
        new RegisterTokenTask(this).execute(null, null, null);
    }

    public static void showPushAlert(Context ctx, final String message) {
        // For example, "u1#name#f9#new" splits into four parts and fills the new-file format. Any
        // other part count shows no dialog at all.
        String arr[] = message.split("#");
        if (arr.length == 4) {
            String speakerId = arr[0];
            String speakerName = arr[1];
            String fileId = arr[2];
            String reason = arr[3];

            // --- ファイル関連の通知であれば内容を出力し、通知を出す ---
            AlertDialog.Builder adb = new AlertDialog.Builder(ctx);

            // A reason other than "new" or "modify" leaves the title and message unset, so the
            // dialog shows only the OK button.
            if ("new".equals(reason)) {
                adb.setTitle(R.string.word_push_alert_title);
                adb.setMessage(ctx
                        .getString(R.string.NEW_FILE_NOTIFICATION_FORMAT,
                                speakerId, speakerName, fileId));
            } else if ("modify".equals(reason)) {
                adb.setTitle(R.string.word_push_alert_title);
                adb.setMessage(ctx
                        .getString(R.string.FILE_MODIFY_NOTIFICATION_FORMAT,
                                speakerId, speakerName, fileId));
            }
            adb.setPositiveButton(R.string.btn_com_ok, new EmptyDialogClickListener());
            adb.create().show();
        }
    }

    protected static void notifyPush(Context ctx, final String message) {

        // Tapping the notification opens TopMain in a new task and clears the activities above it.
        Intent intent = new Intent(ctx, TopMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // pushメッセージに応じてNotificationの表示文言を変える
        String displayText = "";

        // チャットのメッセージ表示
        String arr[] = message.split("#");
        // For example, "a#b#c" has three parts: "a" and "b" fill the chat format, and the whole
        // message travels as the "message" extra. Part counts other than three or four leave the
        // text empty and add no extra.
        if (arr.length == 3) {
            String speaker = arr[0];
            String channel = arr[1];

            displayText = ctx.getString(R.string.NEW_CHAT_NOTIFICATION_FORMAT,
                    speaker, channel);

            intent.putExtra("message", message);
        } else if (arr.length == 4) {
            String speaker = arr[0];

            String channel = arr[1];
            String fileId = arr[2];
            String reason = arr[3];

            if ("new".equals(reason)) {
                displayText = ctx.getString(
                        R.string.NEW_FILE_NOTIFICATION_FORMAT, speaker,
                        channel, fileId);
            } else if ("modify".equals(reason)) {
                displayText = ctx.getString(
                        R.string.FILE_MODIFY_NOTIFICATION_FORMAT, speaker,
                        channel, fileId);
            }
            intent.putExtra("message", message);
        }

        // Each call takes the next ID (0, 1, 2 and so on), so earlier notifications stay visible.
        // The same number is the PendingIntent request code, which keeps each notification's
        // intent and extra separate.
        int nId = notificationId;
        notificationId++;
        NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, nId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | 0x14);
        Notification noti = new Notification.Builder(ctx)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(displayText).setContentIntent(contentIntent).setAutoCancel(true).build();
        // vbirateをoff
        noti.defaults = Notification.DEFAULT_SOUND;
        // This assignment replaces the flags the builder set, keeping auto-cancel so a tap removes
        // the notification.
        noti.flags = Notification.FLAG_ONLY_ALERT_ONCE
                | Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(nId, noti);
    }
    
}
