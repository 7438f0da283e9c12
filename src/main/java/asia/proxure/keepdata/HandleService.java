/*
 * Long-running service that owns the app's background work: three upload threads held in static
 * fields, a call-state listener on carriers other than CTC, a receiver for cloud-notification
 * broadcasts and, on premium carriers with IP phone enabled, the phone SDK and its network
 * listener. onBind returns null, so it is only started, never bound. onCreate builds and starts
 * these pieces and onDestroy tears them down, cancelling the notifications the app posts. It also
 * shows a toast naming an incoming caller and starts a timer task that repeats every 3.3 seconds
 * until dismissToast cancels both.
 */
package asia.proxure.keepdata;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import asia.proxure.keepdata.db.CallLogUploadThread;
import asia.proxure.keepdata.db.OfflineLogUploadThread;
import asia.proxure.keepdata.db.UploadThread;
import asia.proxure.keepdata.phone.PrimusPhoneSdk;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;
import java.util.Timer;

public class HandleService extends Service {
    private static List itemKeys = null;
    private TelephonyManager TManager = null;
    private HandleBootReceiver bootReceiver = null;
    int count = 0;
    PhoneBookItem currentPbItem = null;
    private PhoneStateListener listener = new PhoneCallStateListener(this);
    private static UploadThread networkManager = null;
    private static CallLogUploadThread voiceManager = null;
    private static OfflineLogUploadThread deviceManager = null;
    static Handler serviceHandler = new SendFolderHandler();
    PrefStore settings = null;
    Toast toast = null;
    @SuppressLint("HandlerLeak")
    Handler toastHandler = new TelNameHandler(this);
    private Timer toastTimer = null;
    final Handler toastTimerTask = new Handler();
    final Runnable toastTimerTaskRunnable = new IncomingServiceRunnable(this);
    long toastTsCreate = 0;
    static PrimusPhoneSdk phoneSdk = null;

    /**
     * Runs only when parseFlag reports the phone-book setting as off. The toast is built and
     * stored before the display mode is checked, so mode 2, or mode 1 with a nonzero sequence,
     * leaves an unshown toast in the field that dismissToast can still cancel.
     */
    final void showToast(String address, int sequence) {
        if (!this.settings.parseFlag(this.settings.getFuncPBookAndGroup())) {
            this.toast = Toast.makeText(this, ResourceHelper.getPbNumberMessage(this, address, sequence), 1);
            switch (this.settings.getIncomingNameDisp()) {
                case 1:
                    if (sequence != 0) {
                        return;
                    }
                    break;
                case 2:
                    return;
            }
            // 17, 48 and 80 are Gravity.CENTER, TOP and BOTTOM: position 0 gives top, 2 gives
            // bottom, anything else centre. The vertical offset is 20 density units, e.g. 40 px at
            // density 2.0.
            int pos = 17;
            switch (this.settings.getDispPosition()) {
                case 0:
                    pos = 48;
                    break;
                case 2:
                    pos = 80;
                    break;
            }
            this.toast.setGravity(pos, 0, (int) (this.settings.getTerminalDensity() * 20.0f));
            this.toast.show();
            this.toastTsCreate = 0;
            scheduleToastTimer();
        }
    }

    /**
     * Calls start on each upload thread that exists; the offline log thread is included only when
     * withReceiverThread is true. resumeServices mirrors this with stop.
     */
    public static void pauseServices(boolean withReceiverThread) {
        if (networkManager != null) {
            networkManager.start();
        }
        if (voiceManager != null) {
            voiceManager.start();
        }
        if (deviceManager != null && withReceiverThread) {
            deviceManager.start();
        }
    }

    public static void resumeServices(boolean withReceiverThread) {
        if (networkManager != null) {
            networkManager.stop();
        }
        if (voiceManager != null) {
            voiceManager.stop();
        }
        if (deviceManager != null && withReceiverThread) {
            deviceManager.stop();
        }
    }

    final void dismissToast(boolean isIncoming) {
        // Unknown incoming callers are looked up before the toast is dismissed
        if (isIncoming && this.currentPbItem != null
                && !(this.currentPbItem.getSequence() == 0 && !"".equals(this.currentPbItem.getFullName()))
                && this.currentPbItem.getSequence() != 404) {
            // This lookup runs for an incoming call whose item is neither resolved (sequence 0
            // with a full name) nor marked 404. In every other case, an incoming call first waits
            // 3 s on the calling thread, then the toast and its timer are cancelled and nulled so
            // a later showToast starts clean.
            new IncomingCallLookupThread(this).start();
        } else {
            if (isIncoming) {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (this.toast != null) {
                this.toast.cancel();
                this.toast = null;
            }
            if (this.toastTimer != null) {
                this.toastTimer.cancel();
                this.toastTimer = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.setDebugEnabled(false);
        this.settings = new PrefStore(getApplicationContext());
        if (CarrierSettings.carrier != ServerType.CTC) {
            this.TManager = (TelephonyManager) getSystemService("phone");
            // 32 is LISTEN_CALL_STATE; CTC carriers get no listener, and onDestroy skips the
            // matching removal for them.
            this.TManager.listen(this.listener, 32);
        }
        // The fields are static so pauseServices and resumeServices can reach the threads without
        // a service instance; each onCreate replaces them.
        networkManager = new UploadThread(this);
        voiceManager = new CallLogUploadThread(this);
        deviceManager = new OfflineLogUploadThread(this);
        pauseServices(true);
        this.bootReceiver = new HandleBootReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.CLOUD_NOTIFICATION");
        // The service registers its own HandleBootReceiver instance at runtime for the
        // cloud-notification action.
        registerReceiver(this.bootReceiver, filter);
        initPhoneSdk();
        serviceHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        AppLog.logInfo("HandleService.class", "HandleService onDestroy.");
        // A failure at any step below is printed and skips the steps after it.
        try {
            resumeServices(true);
            if (CarrierSettings.carrier != ServerType.CTC) {
                // 0 is LISTEN_NONE, which removes the listener.
                this.TManager.listen(this.listener, 0);
            }
            // One unregister removes every filter this receiver holds, including the IP phone
            // filter added in initPhoneSdk.
            unregisterReceiver(this.bootReceiver);
            NotificationManager nvManager = (NotificationManager) getSystemService("notification");
            nvManager.cancel(15);
            if (CarrierSettings.isPremiumCarrier()) {
                nvManager.cancel(16);
                nvManager.cancel(17);
                nvManager.cancel(18);
                new PhoneSdkShutdownThread(this).start();
            }
            serviceHandler.removeMessages(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initPhoneSdk() {
        if (CarrierSettings.isPremiumCarrier() && this.settings.isIppEnabled()) {
            phoneSdk = new PrimusPhoneSdk(this);
            IntentFilter filter = new IntentFilter("android.intent.action.KEEPDATA_IP_PHONE");
            // The same receiver gets a second registration for IP phone call broadcasts.
            registerReceiver(this.bootReceiver, filter);
            phoneSdk.addAccount();
            NetworkInfo networkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
            // Seeds the receiver's stored connection state with the current one, so only a later
            // change triggers the listener.
            HandleBootReceiver.setNetworkConnected(networkInfo != null && networkInfo.isConnected());
            HandleBootReceiver.setNetworkListener(new PhoneEventRelay(this));
        }
    }

    public static PrimusPhoneSdk getPhoneSdk() {
        return phoneSdk;
    }

    private void scheduleToastTimer() {
        this.toastTimer = new Timer();
        // A new Timer per toast runs the task at once and then every 3300 ms until dismissToast
        // cancels it.
        this.toastTimer.schedule(new IncomingToastTimerTask(this), 0L, 3300L);
    }
}
