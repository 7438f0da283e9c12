/*
 * Runs the full-screen call screen for a voice call handled by PrimusPhoneSdk, covering ringing,
 * dialling, connected and held calls plus a second call dialled from a phonebook result. onCreate
 * reads the contact and notification id from the intent, registers stateHandler as the SDK's UI
 * handler, wires the buttons and then either rings or dials. refreshCallUi, also run by
 * onCallAnswered and onCallStatusChanged, reads the SDK call state and redraws the status text,
 * the notification and the button states from PrimusPhoneSdk.stateTable. The SDK keep-alive time
 * serves as the chronometer base, so a reopened screen can resume the count. During a connected
 * call a proximity sensor, registered in onResume and unregistered in onPause, switches the screen
 * off through a wake lock.
 */
package asia.proxure.keepdata.phone;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.HandleBootReceiver;
import asia.proxure.keepdata.HandleService;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;
import java.util.Timer;

import jp.co.nsw.appnow.R;

/**
 * Implements SensorEventListener itself so that onResume can register this instance for the
 * proximity sensor and onSensorChanged can toggle the wake lock.
 */
public class PbIncomingActivity extends asia.proxure.keepdata.BaseActivity implements SensorEventListener {

    private SensorManager sensorManager ;
    private PowerManager powerManager;
    /**
     * Created only when refreshCallUi sees the CALLING state, so it stays null until then and the
     * sensor callbacks do nothing; onPause and onDestroy release it if it is held.
     */
    private PowerManager.WakeLock wakeLock;
    PrimusPhoneSdk	phoneSdk  = null;
    /**
     * Id passed to every showIncomingCallNotification call from this screen. It is read from the
     * CURR_NOTIFY_ID extra, then replaced in onCreate with 16 for a ringing call or 17 for a
     * dialled one.
     */
    int notifyId = 0;
    /**
     * Static, so the incoming or outgoing icon chosen in onCreate outlives this instance and is
     * reused when refreshCallUi and applyEnteredNumber rebuild the notification.
     */
    static int notificationIcon = 0;


    /* Variables */

    PhoneBookItem contact = null;
    /**
     * Party of the call dialled from the phonebook result; it stays null until onActivityResult
     * builds it.
     */
    PhoneBookItem secondContact = null;
    AudioManager audioManager = null;
    /**
     * Name picked or entered for the current leg; applyEnteredNumber copies it to the name view,
     * the contact and the SDK.
     */
    String contactName = "";
    String displayedNumber = "";

    final Handler handler = new Handler();


    /* Views */

    LinearLayout keypadLayout = null;
    private  LinearLayout topLayout = null;
    private  ImageView photoView = null;
    TextView numberView = null;
    PbKeypadView keypadView = null;
    TextView nameView = null;
    private TextView companyView = null;
    private Chronometer  callTimer = null;
    TextView statusView = null;
    ImageButton muteButton = null;
    private ImageButton speakerButton = null;
    private ImageButton keypadButton = null;
    private ImageButton keypadCloseButton = null;
    private ImageButton holdButton = null;
    private ImageButton refuseButton = null;
    /**
     * Milliseconds between the call reaching an ended state and CancelRunnable running on the
     * SDK's UI handler, e.g. 2000 leaves the ended status shown for two seconds first.
     */
    private int endDelay = 2000;
    private PrefStore settings;

    Timer timer = null;
    long pollInterval = 2000;


    /* Listeners */

    // Toggle mute
    private View.OnClickListener muteClickListener = new IncomingMuteClickListener(this);

    // Set speaker on/off
    int lastCallState = 0;
    private View.OnClickListener speakerClickListener = new SpeakerToggleListener(this);

    // Toggle DTMF keypad visibility
    private View.OnClickListener keypadClickListener = new VisibilityToggleListener(this);

    // Make hold call
    private View.OnClickListener holdClickListener = new CallStateClickListener(this);

    // Hang up or refuse the call
    private View.OnClickListener refuseClickListener = new HoldClickListener(this);

    /**
     * onDestroy clears the SDK's UI handler only while it is still this instance's handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler stateHandler = new IncomingHandler(this);

    final Runnable uiUpdateRunnable = new UiUpdateRunnable(this);

    /**
     * Applies the style and then reads the resulting visibility back. GONE restores the top panel,
     * the photo, the three-button row and the hold button and hides the close button. VISIBLE or
     * INVISIBLE hides all of those and shows only the close button.
     */
    void setKeypadVisibility(int style) {
        keypadLayout.setVisibility(style);
        LinearLayout view = (LinearLayout)PbIncomingActivity.this.findViewById(R.id.ll3btns);
        if (keypadLayout.getVisibility() == View.GONE) {
            topLayout.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            holdButton.setVisibility(View.VISIBLE);
            keypadCloseButton.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            holdButton.setVisibility(View.GONE);
            keypadCloseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only reason "200" has an effect: the UI is refreshed and the current elapsedRealtime becomes
     * both the SDK keep-alive time and the chronometer base. The timer therefore reads 00:00 at
     * answer and 01:30 ninety seconds later. Any other reason is ignored.
     */
    void onCallAnswered(String reason) {
        if (reason.equals("200")) {
            refreshCallUi();
            phoneSdk.setKeepAliveTime(SystemClock.elapsedRealtime());
            callTimer.setBase(phoneSdk.getKeepAliveTime());
            callTimer.start();
        }
    }

    /**
     * The button tag must already hold a Boolean, which onCreate sets to false, or the unboxing
     * fails. The tag picks between the mute and unmute artwork and the flag picks the on or off
     * variant, giving four images. The enabled state follows the flag.
     */
    private void setMuteEnabled(boolean enabled){
        boolean activated = (Boolean) muteButton.getTag();
        if (enabled) {
            if (activated) {
                muteButton.setImageResource(R.drawable.ic_ippbx_unmute_on);
            } else {
                muteButton.setImageResource(R.drawable.ic_ippbx_mute_on);
            }
        } else {
            if (activated) {
                muteButton.setImageResource(R.drawable.ic_ippbx_unmute_off);
            } else {
                muteButton.setImageResource(R.drawable.ic_ippbx_mute_off);
            }
        }
        muteButton.setEnabled(enabled);
    }

    /**
     * For "200", the base restarts from now only in CALLING; in other states the chronometer
     * resumes from the keep-alive time already stored. "404" and "486" only set status text, and
     * the refresh that follows every reason may overwrite it.
     */
    final void onCallStatusChanged(String reason) {
        if (reason.equals("200")) {
            if (phoneSdk.getCallState() == CallState.CALLING) {
                phoneSdk.setKeepAliveTime(SystemClock.elapsedRealtime());
            }
            callTimer.setBase(phoneSdk.getKeepAliveTime());
            callTimer.start();
        } else if (reason.equals("404") || reason.equals("486")) {
            statusView.setText(reason.equals("404") ? R.string.status_cannot_find : R.string.status_busy);
        }
        refreshCallUi();
    }

    /**
     * Reads the speakerphone state at call time, so it has to run again after the state changes.
     */
    final void updateSpeakerIcon() {
        if (audioManager.isSpeakerphoneOn()) {
            speakerButton.setImageResource(R.drawable.ic_ippbx_speaker_off_on);
        } else {
            speakerButton.setImageResource(R.drawable.ic_ippbx_speaker_on_on);
        }
    }

    /**
     * phoneSdk is fetched lazily because the field can still be null here. The switch sets status
     * text, mute availability and notifications for each state. The three stateTable columns for
     * the state's ordinal then enable the keypad number and park buttons, the hold button and the
     * refuse button, so the table rows must follow CallState's declaration order.
     */
    final void refreshCallUi() {
        if (phoneSdk == null) {
            phoneSdk = HandleService.getPhoneSdk();
        }
        CallState callState = phoneSdk.getCallState();

        Log.e( "PbIncomingActivity", callState.name());
        // Filled with icon and ticker only by the CALLING and ONHOLDCALLING branches.
        Notification mynotification = new Notification();
        switch (callState) {
            case NOTREGISTERED:
            case CALLEND:
                setMuteEnabled(false);
                callTimer.stop();
                statusView.setText(R.string.status_call_ended);
                // The closing runnable and the timer cancel both need a registered UI handler;
                // with none, the screen only shows the ended status.
                if (PrimusPhoneSdk.getUiHandler()!=null) {
                    PrimusPhoneSdk.getUiHandler().postDelayed(new CancelRunnable(PbIncomingActivity.this), endDelay);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
                break;
            case NOCALL:
                setMuteEnabled(false);
                statusView.setText(R.string.status_calling);
                phoneSdk.stopTones();
                // Zeroing the keep-alive time and the timestamp keeps an old start time from being
                // used as the base for the next connected call.
                phoneSdk.setKeepAliveTime(0);
                phoneSdk.setTimestamp(0);
                break;
            case DIALING:
                setMuteEnabled(false);
                statusView.setText(R.string.status_calling);
                break;
            case INCOMING:
                setMuteEnabled(false);
                statusView.setText(R.string.status_incoming_call);
                break;
            // Each refresh in this state puts a new wake lock in the field, and onSensorChanged
            // acquires it while the sensor is covered.
            case CALLING:
                // Wake lock that turns the screen off while the proximity sensor is covered
                wakeLock = powerManager.newWakeLock(android.os.PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "asia.proxure.keepdata");
                setMuteEnabled(true);
                statusView.setText(R.string.status_in_call);
                mynotification.icon = notificationIcon;
                mynotification.tickerText = statusView.getText().toString();
                HandleBootReceiver.showIncomingCallNotification(getApplicationContext(),contact, notifyId, mynotification);
                // When the contact's number equals the configured IPP number, the keypad opens
                // with an empty number field and its action buttons disabled.
                if (contact.getPhoneNumber1().equals(settings.getIppNumber())) {
                    setKeypadVisibility(View.VISIBLE);
                    numberView.setText("");
                    keypadView.setActBtnsEnable(false);
                }
                break;
            case ONHOLD:
                setMuteEnabled(true);
                statusView.setText(R.string.status_holding);
                // applyEnteredNumber and onActivityResult store names through setServerAddress and
                // setLocalIp, and the held branches read them back. The notification is refreshed
                // only when a number is active and the name view does not already show that stored
                // name.
                if(!"".equals(phoneSdk.getActiveNumber())) {
                    if(!nameView.getText().equals(phoneSdk.getServerAddress())) {
                        Notification mNotification = new Notification();
                        mNotification.icon = notificationIcon;
                        mNotification.tickerText = phoneSdk.getServerAddress();
                        HandleBootReceiver.showIncomingCallNotification(getApplicationContext(), contact, notifyId, mNotification);
                    }
                }
                break;
            case ONHOLDDIALING:
                setMuteEnabled(false);
                statusView.setText(R.string.status_calling);
                break;
            case ONHOLDCALLING:
                setMuteEnabled(true);
                statusView.setText(R.string.status_in_call);
                mynotification.icon = notificationIcon;
                mynotification.tickerText = statusView.getText().toString();
                HandleBootReceiver.showIncomingCallNotification(getApplicationContext(),secondContact, notifyId, mynotification);
                break;
            case ONHOLDONHOLD:
                setMuteEnabled(true);
                statusView.setText(R.string.status_holding);
                if(!"".equals(phoneSdk.getHeldNumber())) {
                    if(!nameView.getText().equals(phoneSdk.getLocalIp())) {
                        Notification mNotification = new Notification();
                        mNotification.icon = notificationIcon;
                        mNotification.tickerText = phoneSdk.getLocalIp();
                        HandleBootReceiver.showIncomingCallNotification(getApplicationContext(), secondContact, notifyId, mNotification);
                    }
                }
                break;
        }

        boolean state = PrimusPhoneSdk.stateTable[callState.ordinal()][0];
        keypadView.setNumBtnsEnable(state);
        keypadView.setParkBtnsEnable(state, true);

        state = PrimusPhoneSdk.stateTable[callState.ordinal()][1];
        holdButton.setEnabled(state);
        // Hold is forced visible only while the keypad is hidden, because setKeypadVisibility
        // hides it when the keypad opens.
        if (keypadView.getVisibility() == View.GONE) {
            holdButton.setVisibility(View.VISIBLE);
        }
        // ONHOLDCALLING, ONHOLDONHOLD and ONHOLDDIALING get the transfer icon, INCOMING gets
        // accept, ONHOLD gets unhold and all other states get hold. Each icon uses its on or off
        // variant to match the enabled flag.
        if (callState == CallState.ONHOLDCALLING || callState == CallState.ONHOLDONHOLD) {
            holdButton.setImageResource(state ? R.drawable.ic_ippbx_transfer_on : R.drawable.ic_ippbx_transfer_off);
        } else if (callState == CallState.ONHOLDDIALING) {
            holdButton.setImageResource(state ? R.drawable.ic_ippbx_transfer_on : R.drawable.ic_ippbx_transfer_off);
        } else if (callState == CallState.INCOMING) {
            holdButton.setImageResource(state ? R.drawable.ic_ippbx_accept_on : R.drawable.ic_ippbx_accept_off);
        } else if (callState == CallState.ONHOLD || callState == CallState.ONHOLDONHOLD) {
            holdButton.setImageResource(state ? R.drawable.ic_ippbx_unhold_on : R.drawable.ic_ippbx_unhold_off);
        } else {
            holdButton.setImageResource(state ? R.drawable.ic_ippbx_hold_on : R.drawable.ic_ippbx_hold_off);
        }

        state = PrimusPhoneSdk.stateTable[callState.ordinal()][2];
        refuseButton.setEnabled(state);
        refuseButton.setVisibility(View.VISIBLE);
        // While a second leg exists the refuse button shows the halt artwork; otherwise it shows
        // the hang-up artwork.
        if (callState == CallState.ONHOLDCALLING || callState == CallState.ONHOLDONHOLD || callState == CallState.ONHOLDDIALING) {
            refuseButton.setImageResource(state ? R.drawable.ic_ippbx_halt_on : R.drawable.ic_ippbx_halt_off);
        } else {
            refuseButton.setImageResource(state ? R.drawable.ic_ippbx_hungup_on : R.drawable.ic_ippbx_hungup_off);
        }
    }

    /**
     * Stores contactName against the current leg. The second-call states use the SDK's local IP
     * field and secondContact. INCOMING uses the server address field and contact and refreshes
     * the notification. Other states use the same fields as INCOMING but skip the notification. An
     * empty name leaves the name view as it is but is still stored.
     */
    final void applyEnteredNumber() {
        // Any exception, such as a null secondContact when no second call was dialled, is
        // swallowed, and the remaining steps are skipped.
        try {
            if (!"".equals(contactName))
                nameView.setText(contactName);

            Notification mNotification = new Notification();
            if (phoneSdk.getCallState() == CallState.ONHOLDONHOLD || phoneSdk.getCallState() == CallState.ONHOLDDIALING || phoneSdk.getCallState() == CallState.ONHOLDCALLING) {
                phoneSdk.setLocalIp(contactName);
                secondContact.setNameSei(contactName);
                mNotification.icon = notificationIcon;
                mNotification.tickerText = statusView.getText().toString();
                HandleBootReceiver.showIncomingCallNotification(getApplicationContext(), secondContact, notifyId, mNotification);
            } else if (phoneSdk.getCallState() == CallState.INCOMING) {
                phoneSdk.setServerAddress(contactName);
                contact.setNameSei(contactName);
                mNotification.icon = notificationIcon;
                mNotification.tickerText = statusView.getText().toString();
                HandleBootReceiver.showIncomingCallNotification(getApplicationContext(), contact, notifyId, mNotification);
                displayedNumber = contactName;
            } else {
                phoneSdk.setServerAddress(contactName);
                contact.setNameSei(contactName);
                displayedNumber = contactName;
            }
        } catch (Exception e) {}
    }

    /**
     * Both handlers only delegate to keypadView, which was given the number view and this activity
     * in onCreate.
     */
    public void btnNumberOnClick(View view) {
        // Forward to the view
        keypadView.onNumberClick(view);
    }
    public void btnParkOnClick(View view) {
        // Forward to the view
        keypadView.onParkClick(view);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    /**
     * Results other than RESULT_OK are ignored. On success the number and name come from the two
     * extras, the number is dialled and the keypad closes. A new secondContact is built for later
     * notifications and for applyEnteredNumber. The name goes into the SDK's local IP field, where
     * the ONHOLDONHOLD branch of refreshCallUi reads it.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent intent) {
        if (resultCode == RESULT_OK) {
            final String number = intent.getStringExtra("PhonebookIpActivityResultNumber");
            contactName = intent.getStringExtra("PhonebookIpActivityResultName");
            nameView.setText(contactName);
            phoneSdk.setLocalIp(contactName);
            phoneSdk.dial(number);
            setKeypadVisibility(View.GONE);

            Notification	mynotification = new Notification();		// 通知
            mynotification.icon = R.drawable.ic_tab_outgoing_on;
            mynotification.tickerText	= statusView.getText().toString();
            secondContact = new PhoneBookItem();
            secondContact.setPhoneNumber1(number);
            secondContact.setNameSei(contactName);
            HandleBootReceiver.showIncomingCallNotification(getApplicationContext(),secondContact, notifyId, mynotification);
        }
    }

    /**
     * The PB_DATA extra must carry a PhoneBookItem; without one, contact stays null and view setup
     * fails at the name view.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneSdk = HandleService.getPhoneSdk();

        // Read parameters from the intent
        final Bundle data = getIntent().getExtras();
        if (data != null) {
            contact = (PhoneBookItem) data.getSerializable("PB_DATA");
            notifyId = data.getInt("CURR_NOTIFY_ID");
        }
        settings = new PrefStore(this);
        // 同じ番号に対する着信中・発信中画面は１つのみ表示する
        if(notifyId == 18 &&
                !(settings.getIppNumber().equals(phoneSdk.getActiveNumber()) )
                && phoneSdk.getActiveCallId()!=-1) {
            // Finishing here skips handler registration and all view setup; onDestroy then leaves
            // the current handler registration in place, since it does not match.
            finish();
        }else{
            PrimusPhoneSdk.setUiHandler(stateHandler);

            // Setup the view
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature must come before setContentView, because Android rejects window
            // features once content is set.
            setContentView(R.layout.phone_incoming_view);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Find views
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            muteButton = (ImageButton) findViewById(R.id.btnMute);
            // This tag is the mute flag read by setMuteEnabled, so it must be set before the first
            // refreshCallUi.
            muteButton.setTag(false);
            muteButton.setOnClickListener(muteClickListener);


            speakerButton = (ImageButton) findViewById(R.id.btnSpeaker);
            speakerButton.setOnClickListener(speakerClickListener);
            updateSpeakerIcon();

            keypadButton = (ImageButton) findViewById(R.id.btnKeyPad);
            keypadButton.setOnClickListener(keypadClickListener);
            keypadCloseButton = (ImageButton) findViewById(R.id.btnKeyPadClose);
            keypadCloseButton.setOnClickListener(keypadClickListener);

            holdButton = (ImageButton) findViewById(R.id.btnHold);
            holdButton.setOnClickListener(holdClickListener);

            refuseButton = (ImageButton) findViewById(R.id.btnRefuse);
            refuseButton.setOnClickListener(refuseClickListener);

            photoView =  (ImageView) findViewById(R.id.ivPhoneImage);
            keypadLayout = (LinearLayout) findViewById(R.id.vKeyPad);
            topLayout = (LinearLayout) findViewById(R.id.llTopView);
            numberView = (TextView) findViewById(R.id.txtNumber);
            keypadView = (PbKeypadView) findViewById(R.id.keypadView);
            keypadView.setTextNumberView(numberView);
            keypadView.setActivity(this);
            keypadView.setDailClickListener(new NumberSubmitListener(this));

            nameView = (TextView) findViewById(R.id.txtPhoneName);
            nameView.setText(contact.getPhoneNumber1());
            companyView = (TextView) findViewById(R.id.txtCompnay);
            companyView.setVisibility(View.GONE);

            // A call-history entry is added only when the contact has a non-empty full name, its
            // number equals the IPP number and the call-log function flag parses as false.
            if (!"".equals(contact.getFullName()) && contact.getPhoneNumber1().equals(settings.getIppNumber()) && (!settings.parseFlag(settings.getFuncCallLog()))) {
                StorageManager sm = new StorageManager(getApplicationContext());
                sm.addCallHistory(contact.getPhoneNumber1(),"","7");
            }


            callTimer = (Chronometer) findViewById(R.id.chronometer);
            statusView = (TextView) findViewById(R.id.txtStatus);
            // Though hidden, its text is still set by refreshCallUi and used below as notification
            // ticker text.
            statusView.setVisibility(View.GONE);
            sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
            powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);

            // This must follow all of the view lookups, because refreshCallUi touches the timer,
            // status, keypad, hold and refuse views. It also sets the status text that the
            // notifications below use as ticker.
            refreshCallUi();

            Notification mNotification = new Notification();
            // A ringing call plays the ringtone and uses id 16. In NOCALL the contact's number is
            // dialled and id 17 is used. In CALLING the chronometer resumes from the stored
            // keep-alive time, so reopening mid-call continues the count.
            if (phoneSdk.getCallState() == CallState.INCOMING) {
                phoneSdk.playRingtone(getApplicationContext());
                notificationIcon = R.drawable.ic_tab_incoming_on;
                mNotification.icon = notificationIcon;
                mNotification.tickerText = statusView.getText().toString();
                notifyId = 16;
                HandleBootReceiver.showIncomingCallNotification(getApplicationContext(),contact, notifyId, mNotification);
            } else if (phoneSdk.getCallState() == CallState.NOCALL) {
                phoneSdk.dial(contact.getPhoneNumber1());
                notificationIcon = R.drawable.ic_tab_outgoing_on;
                mNotification.icon = notificationIcon;
                mNotification.tickerText = statusView.getText().toString();
                notifyId = 17;
                HandleBootReceiver.showIncomingCallNotification(getApplicationContext(),contact, notifyId, mNotification);
            } else if (phoneSdk.getCallState() == CallState.ONHOLD) {

            } else if (phoneSdk.getCallState() == CallState.CALLING) {
                callTimer.setBase(phoneSdk.getKeepAliveTime());
                callTimer.start();
            }

            AppLog.logError("PbIncomingActivity", "NotifyId = " + notifyId);
            // Disables mute even when refreshCallUi has just enabled it for a connected state; it
            // stays disabled until the next refresh.
            setMuteEnabled(false);
        }
    }

    /**
     * Stops tones and releases the wake lock. The SDK handler is cleared only if it is still this
     * screen's, so a registration made by a newer instance survives. Exceptions are printed, not
     * rethrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            phoneSdk.stopTones();
            if (PrimusPhoneSdk.getUiHandler() == stateHandler) {
                PrimusPhoneSdk.setUiHandler(null);
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volume keys step the voice-call stream with a feedback sound, and Back pops this screen from
     * ActivityStack. Every key is still passed to the base class afterwards.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.pop(getClass().getSimpleName(), this);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.logError("PbIncomingActivity","onNewIntent");
    }

    /**
     * Unregistering the sensor and releasing the wake lock stops the screen from being held off
     * while this screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            //リスナーの登録解除
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
                Log.i("PbIncomingActivity","**** sm.unregisterListener ****");
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                Log.i("PbIncomingActivity","wl.release();");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the first proximity sensor listed is registered; on a device without one, nothing is
     * registered and the wake lock is never acquired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //リスナーの登録
        List<Sensor> sensors =
                sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
        Log.i("PbIncomingActivity","sensors.size() = " + String.valueOf(sensors.size()));
        if(sensors.size() > 0){
            Sensor s = sensors.get(0);
            sensorManager.registerListener(this, s,SensorManager.SENSOR_DELAY_UI);
            Log.i("PbIncomingActivity","**** sm.registerListener ****");
        }
    }

    /**
     * A reading below 1 counts as covered: 0.0 acquires the lock and 5.0 releases it. Readings are
     * ignored until refreshCallUi has created the lock in CALLING.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            Sensor sensor = event.sensor;
            if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
                float distance = event.values[0];
                if (distance < 1) {
                    if (wakeLock != null && !wakeLock.isHeld()) {
                        wakeLock.acquire();
                        Log.i("PbIncomingActivity","wl.acquire();");
                    }
                } else {
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                        Log.i("PbIncomingActivity","wl.release();");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }	// public void onSensorChanged(SensorEvent event) {

}
