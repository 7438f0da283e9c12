/*
 * Reacts to system and app broadcasts: boot and shutdown start or stop HandleService and clear
 * cached and temporary files, storage warnings set a preference flag, and app-defined actions post
 * the cloud-message notification or open the incoming-call screen for an IP phone call. Each
 * action is tested in its own if, so every block is checked for every intent, and any exception
 * inside onReceive is only printed. Static helpers post or cancel notifications for cloud
 * messages, incoming calls and voicemail. Two static fields, which HandleService seeds, hold the
 * last known connection state and a listener told only when that state flips.
 */
package asia.proxure.keepdata;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.phone.PbIncomingActivity;
import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.Date;

import jp.co.nsw.appnow.R;

public class HandleBootReceiver extends BroadcastReceiver {
    private static boolean networkConnected = false;
    private static PhoneEventListener networkListener;

    /**
     * Mirrors the stored message into notification 15: an empty message cancels it, otherwise the
     * notification opens CloudMessageActivity and uses the stored date as its timestamp. A date
     * string that Date cannot parse throws, which the catch only prints, so no notification
     * appears.
     */
    public static void sendCloudNotification(Context context) {
        String title = ResourceHelper.getNotifyTickerLabel(context);
        PrefStore settings = new PrefStore(context);
        try {
            NotificationManager nvManager = (NotificationManager) context.getSystemService("notification");
            if ("".equals(settings.getInformation())) {
                nvManager.cancel(15);
                return;
            }
            long when = new Date(settings.getInformationDate()).getTime();
            PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, CloudMessageActivity.class), 0);
            Notification notice = new Notification(ResourceHelper.getNotifyIconId(), title, when);
            notice.setLatestEventInfo(context, title, settings.getInformation(), intent);
            nvManager.notify(15, notice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showIncomingCallNotification(Context context, PhoneBookItem pbData, int currentNoticeId, Notification notice) {
        Intent callIntent = new Intent(context, PbIncomingActivity.class);
        callIntent.putExtra("PB_DATA", pbData);
        callIntent.putExtra("CURR_NOTIFY_ID", currentNoticeId);
        callIntent.putExtra("CALL_KIND", "INCOMMING");
        NotificationManager nvManager = (NotificationManager) context.getSystemService("notification");
        // The notification id doubles as request code so each call keeps a separate PendingIntent;
        // 134217728 is FLAG_UPDATE_CURRENT, so the newest extras replace older ones for the same
        // id.
        PendingIntent intent = PendingIntent.getActivity(context, currentNoticeId, callIntent, 134217728);
        // The title reuses the ticker text already on notice, and the content text is the caller's
        // surname field.
        notice.setLatestEventInfo(context, notice.tickerText, pbData.getNameSei(), intent);
        nvManager.notify(currentNoticeId, notice);
    }

    public static void showVoicemailNotification(Context context, String msgCount, Notification notice) {
        PrefStore settings = new PrefStore(context);
        Intent vmIntent = new Intent(context, PbIncomingActivity.class);
        PhoneBookItem pbItem = new PhoneBookItem();
        pbItem.setNameSei(context.getString(R.string.voicemail));
        pbItem.setPhoneNumber1(settings.getIppVoiceMailNumber());
        vmIntent.putExtra("PB_DATA", pbItem);
        vmIntent.putExtra("CURR_NOTIFY_ID", 18);
        vmIntent.putExtra("CALL_KIND", "VOICEMAIL");
        NotificationManager nvManager = (NotificationManager) context.getSystemService("notification");
        // Notification 18 is cleared first and reposted only when msgCount is not "0", so a count
        // of "3" yields a fresh notice while "0" leaves none.
        nvManager.cancel(18);
        if (!"0".equals(msgCount)) {
            PendingIntent intent = PendingIntent.getActivity(context, 18, vmIntent, 134217728);
            notice.tickerText = context.getString(R.string.voicemail);
            notice.setLatestEventInfo(context, notice.tickerText, context.getString(R.string.notification_voicemail_new_messages, new Object[]{msgCount}), intent);
            nvManager.notify(18, notice);
        }
    }

    public static void setNetworkListener(PhoneEventListener listener) {
        networkListener = listener;
    }

    public static void setNetworkConnected(boolean connected) {
        networkConnected = connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected;
        if (intent != null) {
            try {
                // A null action would throw here and be swallowed by the outer catch. At boot the
                // service starts only when the stored login mode is 0.
                if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && new PrefStore(context).getLoginMode() == 0) {
                    context.startService(new Intent(context, HandleService.class));
                }
                if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                    AppEnvironment appEnv = new AppEnvironment(context);
                    appEnv.clearCachedData();
                    // Boot and shutdown both drop cached data and empty the temp folder under the
                    // AppNow! directory on external storage.
                    CommonUtils.deleteContents(CommonUtils.getExternalStoragePath() + "AppNow!" + "/temp");
                    AppLog.logInfo("HandleBootReceiver.class", "HandleService Start by power on.");
                }
                if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
                    context.stopService(new Intent(context, HandleService.class));
                    AppEnvironment appEnv = new AppEnvironment(context);
                    appEnv.clearCachedData();
                    CommonUtils.deleteContents(CommonUtils.getExternalStoragePath() + "AppNow!" + "/temp");
                    AppLog.logInfo("HandleBootReceiver.class", "HandleService Stop by power off.");
                    // The offline service is stopped only when large-file support is on and it is
                    // actually running.
                    if (CarrierSettings.supportsLargeFiles && appEnv.isServiceRunning("asia.proxure.keepdata.OfflineService")) {
                        context.stopService(new Intent(context, OfflineService.class));
                    }
                }
                if (intent.getAction().equals("android.intent.action.DEVICE_STORAGE_LOW")) {
                    new PrefStore(context).setDeviceStorageLow(true);
                }
                if (intent.getAction().equals("android.intent.action.DEVICE_STORAGE_OK")) {
                    new PrefStore(context).setDeviceStorageLow(false);
                }
                if (intent.getAction().equals("android.intent.action.CLOUD_NOTIFICATION")) {
                    sendCloudNotification(context);
                }
                if (intent.getAction().equals("android.intent.action.KEEPDATA_IP_PHONE")) {
                    Intent callIntent = new Intent(context, PbIncomingActivity.class);
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a
                    // receiver's context.
                    callIntent.addFlags(268435456);
                    PhoneBookItem pbData = new PhoneBookItem();
                    // Only the caller number from the CALLERID extra is known, so the phone book
                    // item carries just that.
                    pbData.setPhoneNumber1(intent.getStringExtra("CALLERID"));
                    callIntent.putExtra("PB_DATA", pbData);
                    callIntent.putExtra("CALL_KIND", "INCOMMING");
                    context.startActivity(callIntent);
                    PrefStore settings = new PrefStore(context);
                    // The call is logged as an external incoming call only when parseFlag reports
                    // the call-log setting as off.
                    if (!settings.parseFlag(settings.getFuncCallLog())) {
                        new StorageManager(context).addCallHistory(pbData.getPhoneNumber1(), "", "CALLIN_EXT");
                    }
                }
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // No active network counts as disconnected.
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        connected = false;
                    } else {
                        connected = true;
                    }
                    // Edge-triggered: the listener fires only when the state differs from the last
                    // recorded one, so going from connected to disconnected calls onPhoneStop once
                    // and repeated broadcasts with the same state do nothing. Without a listener
                    // the stored state is not updated.
                    if (networkListener != null && networkConnected != connected) {
                        networkConnected = connected;
                        if (connected) {
                            networkListener.onPhoneStart();
                        } else {
                            networkListener.onPhoneStop();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
