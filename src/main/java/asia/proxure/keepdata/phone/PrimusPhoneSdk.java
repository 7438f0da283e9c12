/*
 * Wraps a native phone library. Requests are line-based text blocks ("KEYWORD", then "KEY: value"
 * lines, then an empty line) sent through sendRequest, and replies and events come back as text to
 * onEventReceived. That parser drives one call-state machine, which keeps active and held call ids
 * and numbers, tones, park slots and message counts, and forwards status to three static handlers.
 * Registration runs as a chain: addAccount, the ACCOUNTADD reply, sendRegister, the REGISTER
 * status, then subscribeAll. A failure there either switches between LAN and WAN settings or arms
 * a retry timer whose delay grows with each attempt. Network events re-enter through
 * recoverRegistration and onNetworkConnected.
 */
package asia.proxure.keepdata.phone;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import asia.proxure.keepdata.HandleBootReceiver;
import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class PrimusPhoneSdk {
	static {
		// The native methods declared below only work once this library is loaded; if it is
		// missing, loading this class fails.
		System.loadLibrary("KeepDataPhoneSDK");
	}

	/**
	 * Park slots are numbered 1 to MAX_SLOTS; slotStates has exactly this many entries.
	 */
	private static int MAX_SLOTS = 5;

	/**
	 * Sent as the REGISTER value by sendRegister; every registration path here uses MODE_ON.
	 */
	public static int MODE_OFF = 0;
	public static int MODE_ON = 1;
	public static int MODE_WAN = 2;

	/**
	 * Registration progress: RECOVERING blocks re-entry into recoverRegistration, and RETRY_WAIT
	 * lets onNetworkConnected start a new recovery.
	 */
	private static int STATE_READY = 0;
	private static int STATE_RECOVERING = 1;
	private static int STATE_RETRY_WAIT = 2;

	public static boolean[][] stateTable =
		{
			{false,		false,		true,		false},
			{false,		false,		true,		false},
			{true,		false,		true,		false},
			{false,		false,		true,		false},
			{false,		true,		true,		false},
			{true,		true,		true,		true},
			{false,		false,		true,		false},
			{true,		true,		true,		false},
			{false,		false,		true,		false},
			{true,		true,		true,		false},
			{false,		true,		true,		false},
			{false,		false,		true,		false},
			{false,		false,		true,		false},
		};

	private PrefStore helper;
	private String serverAddress;
	private List subscriptions = null;

	private MediaPlayer ringPlayer;
	private Context context;

	private ToneGenerator toneGenerator;

	/**
	 * Slot n is stored at index n - 1.
	 */
	private int[] slotStates = new int[5];
	/**
	 * Set by dial() or an INCOMING event; a later 200 reply copies it into activeNumber or
	 * heldNumber.
	 */
	private String dialedNumber;
	private String activeNumber;
	private String heldNumber;
	private CallState callState = CallState.NOTINITIALIZED;
	/**
	 * -1 means no call. In the ONHOLD* states the held fields describe the newer call and the
	 * active fields the first call.
	 */
	private int activeCallId = -1;
	private int heldCallId = -1;
	private long keepAliveTime = 0;
	private long timestamp = 0;
	private String localIp;
	private String newMsgCount = "0";
	private String oldMsgCount = "0";

	private int registrationState = STATE_READY;
	/**
	 * Local address as last read by isOutsideNetwork; recoverRegistration compares against it to
	 * tell whether the address changed.
	 */
	private String previousAddress = "";
	Timer retryTimer = null;
	/**
	 * Delay in milliseconds; handleRegisterStatus sets retryDelay to baseRetryDelay * (retryCount
	 * + 1).
	 */
	private long baseRetryDelay = 10000;
	private long retryDelay = baseRetryDelay;
	private int retryCount = 0;
	private int maxRetries = 30;

	/**
	 * Replaced by the stored account in addAccount; every account-scoped request carries it.
	 */
	private String accountId = "1";
	/**
	 * Set to true right after LAN settings are sent and back to false after WAN settings, so the
	 * next failed registration knows which settings to try.
	 */
	private boolean triedWan = false;

	/**
	 * Static, so they are shared by every instance; a null handler means that notification is
	 * skipped.
	 */
	private static Handler uiHandler = null;
	private static Handler mwiHandler = null;
	private static Handler fallbackHandler = null;

	public PrimusPhoneSdk(Context context) {
		this.context = context;

		String deviceInfo = new AppEnvironment(context).getDeviceInfo();
		// Runs before helper is assigned, so nothing reached from startWithLogLevel may use
		// helper.
		startWithLogLevel(deviceInfo, 5);
		this.helper = new PrefStore(this.context);
	}

	public static void setUiHandler(Handler handler) {
		uiHandler = handler;
	}

	public static void setMwiHandler(Handler handler) {
		mwiHandler = handler;
	}

	public static void setFallbackHandler(Handler handler) {
		fallbackHandler = handler;
	}

	private native int PP_start(String info);
	private native int PP_request(String request);
	private native int PP_stop();

	/**
	 * Each event string is passed straight to onEventReceived, and 0 is always returned.
	 */
	private int PP_callback(String strMessage) {
		onEventReceived(strMessage);
		return 0;
	}

	private void startWithLogLevel(String info, int level) {
		try {
			PP_start(info);
			// The debug level is sent as a request right after the native start.
			String request = String.format("DEBUGLEVEL\nLEVEL: %d\n\n", level);
			sendRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendSubscribe(String event, String expires, int slot) {
		// Only PARK subscriptions carry a SLOT line, so the slot value is ignored for other
		// events.
		if ("PARK".equals(event))
		{
			String request = String.format("SUBSCRIBE\nACCOUNT: %s\nEXPIRES: %s\nEVENT: %s\nSLOT: %d\n\n", accountId, expires, event, slot);
			sendRequest(request);
		}
		else
		{
			String request = String.format("SUBSCRIBE\nACCOUNT: %s\nEXPIRES: %s\nEVENT: %s\n\n", accountId, expires, event);
			sendRequest(request);
		}
	}

	private void handleCallStatus(String statusCode, int callId) {
		if (statusCode.equals("100")) {
			// With a call on hold, a 100 reply means a second call is being placed, so its id goes
			// into heldCallId instead of activeCallId.
			if (callState == CallState.ONHOLD) {
				setCallState(CallState.ONHOLDDIALING);
				heldCallId = callId;
			}
			else {
				setCallState(CallState.DIALING);
				activeCallId = callId;
			}
		}
		else if (statusCode.equals("180")) {
			// The tone starts only if none is playing; stopTones releases it.
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 100);
				toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
			}
		}
		else if (statusCode.equals("183")) {
			stopTones();
		}
		else if (statusCode.equals("200")) {
			stopTones();
			// The dialed number goes to the side that the 100 reply chose.
			if (callState == CallState.ONHOLDDIALING) {
				setCallState(CallState.ONHOLDCALLING);
				heldNumber = dialedNumber;
			}
			else {
				setCallState(CallState.CALLING);
				activeNumber = dialedNumber;
			}
		}
		else if (statusCode.equals("404") || statusCode.equals("486")) {
			boolean notFound = statusCode.equals("404");
			stopTones();
			// A failed second call drops back to the first call on hold; only a failed single call
			// ends with a tone and the signout timer.
			if (callState == CallState.ONHOLDDIALING) {
				setCallState(CallState.ONHOLD);
				heldCallId = -1;
				heldNumber = "";
			}
			else {
				setCallState(CallState.CALLEND);
				activeCallId = -1;
				activeNumber = "";

				if (toneGenerator == null) {
					toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 100);
					// 404 plays the congestion tone; 486 plays the busy tone.
					toneGenerator.startTone(notFound ? ToneGenerator.TONE_SUP_CONGESTION : ToneGenerator.TONE_SUP_BUSY);
				}
				helper.startSignoutTimer();
			}
		}
	}
	
	private void handleHangup(String statusCode, int callId) {
		// These states hold one call, so any hangup ends it.
		if (callState == CallState.DIALING || callState == CallState.INCOMING || callState == CallState.CALLING || callState == CallState.ONHOLD) {
			stopTones();
			setCallState(CallState.CALLEND);
			if (toneGenerator == null) {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 100);
				toneGenerator.startTone(ToneGenerator.TONE_SUP_CONGESTION);
			}
			activeCallId = -1;
			activeNumber = "";
			helper.startSignoutTimer();
		}
		else {
			// The newer call ended, so the remaining first call stays on hold.
			if (callId == heldCallId) {
				stopTones();
				setCallState(CallState.ONHOLD);
			}
			else {
				// The first call ended, so the newer call moves into the active fields and the
				// state falls back to its single-call form, for example ONHOLDCALLING to CALLING.
				activeCallId = heldCallId;
				activeNumber = heldNumber;
				if (callState == CallState.ONHOLDDIALING) {
					setCallState(CallState.DIALING);
				}
				else if (callState == CallState.ONHOLDCALLING) {
					setCallState(CallState.CALLING);
				}
				else if (callState == CallState.ONHOLDONHOLD) {
					setCallState(CallState.ONHOLD);
				}
				else {
					setCallState(CallState.CALLEND);
					helper.startSignoutTimer();
				}
			}
		    // Both branches leave no second call.
		    heldCallId = -1;
		    heldNumber = "";
		}
	}

	/**
	 * The argument is read as a netmask. The result is false (inside) only when the local address
	 * is private and the mask is at least as narrow as its range. A local address that cannot be
	 * read or parsed also counts as inside, while a mask that cannot be parsed counts as outside.
	 */
	private boolean isOutsideNetwork(String serverAddress) {
		// This is a side effect that recoverRegistration relies on.
		previousAddress = CommonUtils.getLocalIpAddress();
		if (previousAddress != null) {
			String[] ipParts = previousAddress.split("\\.");
			if (ipParts.length == 4) {
				int[] localIp = new int[4];
				try {
					for (int i = 0; i < ipParts.length; i++) {
						localIp[i] = Integer.valueOf(ipParts[i]);
					}
				}
				catch (Exception e) {
					return false;
				}
				
				ipParts = serverAddress.split("\\.");
				if (ipParts.length != 4) {
					return true;
				}
				int[] netMask = new int[4];
				try {
					for (int i = 0; i < ipParts.length; i++) {
						netMask[i] = Integer.valueOf(ipParts[i]);
					}
				}
				catch (Exception e) {
					return true;
				}
				if ((netMask[0] == 255 && netMask[1] <= 254 && localIp[0] == 10) ||
					(netMask[0] == 255 && netMask[1] == 255 && netMask[2] <= 254 && localIp[0] == 172 && localIp[1] >= 16 && localIp[1] <= 31) ||
					(netMask[0] == 255 && netMask[1] == 255 && netMask[2] == 255 && localIp[0] == 192 && localIp[1] == 168)) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	private int sendRequest(String request) {
		// the account password is kept out of the log
		Log.d(PrimusPhoneSdk.class.getSimpleName(), "====>\r\n" + request.replaceAll("PASSWORD: [^\n]*", "PASSWORD: ****"));
		return (PP_request(request));
	}

	private void onEventReceived(String message) {		
		Log.d(PrimusPhoneSdk.class.getSimpleName(), "<----\r\n" + message);
		
		// The first line is the status or event keyword; each later line is split at its first
		// colon, so "KEY: a:b" gives the value "a:b".
		String[] lines = message.split("\n");
		if (lines.length < 0) return;
		String statusCode = lines[0];
		

		Map dict = new HashMap();
		for (int i = 1; i < lines.length; i++) {
			String[] keyValue = lines[i].split(":", 2);
			if (keyValue.length > 0) {
				dict.put(keyValue[0], keyValue.length == 1 ? "" : keyValue[1].trim());
			}
		}
		
		String request;
		if (dict.containsKey("REQUEST")) {
			request = (String)dict.get("REQUEST");
		} else {
			request = "";
		}
		
		int callId = -1;
		if (dict.containsKey("CALL")) {
			// Throws NumberFormatException if CALL is present but not numeric.
			callId = Integer.parseInt((String)dict.get("CALL"));
		}

		// Each of these cases returns early, so the generic UI message at the end is not sent for
		// them.
		if ("ACCOUNTADD" .equals(request)) {
			handleAccountAdd(statusCode);
			return;
		} else if ("REGISTER" .equals(statusCode)) {
			handleRegisterStatus((String) dict.get("STATUS"));
			return;
		} else if ("UNREGISTER" .equals(statusCode)) {
			setCallState(CallState.NOTREGISTERED);
			return;
		} else if ("INCOMING" .equals(statusCode)) {
			 // 着信時
			activeCallId = callId;
			// The caller id is recorded as both dialed and active number, so answer() and the UI
			// see it.
			dialedNumber = (String) dict.get("CALLERID");
			activeNumber = dialedNumber;
			setCallState(CallState.INCOMING);

			Intent intent = new Intent("android.intent.action.KEEPDATA_IP_PHONE");
			intent.putExtra("CALLERID", getActiveNumber());
			context.sendBroadcast(intent);

			helper.requestSignout();
			return;
		} else if ("PARK" .equals(statusCode)) {
			 // 保留 着信通知
			int slotId = Integer.parseInt((String) dict.get("SLOT"));
			int slotState = Integer.parseInt((String) dict.get("STATE"));
			// Out-of-range slots are ignored by setSlotState.
			setSlotState(slotId, slotState);

			AppLog.logWarning("PARK EVENT ", request + " statusCode=" + statusCode + " slot=" + slotId);
			// The PARK message goes to uiHandler when set, otherwise to fallbackHandler, never to
			// both.
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putString("REQUEST", request);
			data.putString("STATUS_CODE", statusCode);
			data.putInt("PARK_SLOT", slotId);
			msg.setData(data);			
			if (uiHandler != null) {
				AppLog.logError("PARK EVENT ", " PrimusPhoneSdk.uiCbHandler != null");
				uiHandler.sendMessage(msg);				
			} else if (fallbackHandler != null) {
				AppLog.logError("PARK EVENT ", " PrimusPhoneSdk.uiCbHandler == null");
				fallbackHandler.sendMessage(msg);				
			}
			return;
			
		} else if ("MWI" .equals(statusCode)) {
			 // ボイスメール通知
			String newMsgCountOld = newMsgCount;
			// Both counts are replaced on every MWI event, but receivers are notified only when
			// the new-message count changes.
			newMsgCount = (String)dict.get("NEWMSGS");
			oldMsgCount = (String)dict.get("OLDMSGS");
			
			if (!newMsgCount.equals(newMsgCountOld)) {
		
				if (mwiHandler != null) {
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					data.putString("NEW_MSG", newMsgCount);
					msg.setData(data);			
					mwiHandler.sendMessage(msg);
				}
		
				Notification notif = new Notification();
				notif.icon = ResourceHelper.getNotifyIconId();
				notif.tickerText = "";
				HandleBootReceiver.showVoicemailNotification(context, newMsgCount, notif);
				
				if (fallbackHandler != null) {
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					data.putString("NEW_MSG", newMsgCount);
					data.putString("STATUS_CODE", statusCode);
					msg.setData(data);			
					fallbackHandler.sendMessage(msg);				
				}
			}
			return;
		} else if ("DISCONNECT" .equals(statusCode)) {
			 // ネットワーク切断
			Log.d(PrimusPhoneSdk.class.getSimpleName(), "@@@@@@@@@@@@@@@@@@@@@@@@@@");
			// hangup() sends HANGUP only if a call is in progress.
			hangup();
			// Assigned directly rather than through setCallState, so the active call fields are
			// not cleared here.
			callState = CallState.NOTREGISTERED;

			if (uiHandler != null) {
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				data.putString("STATUS_CODE", statusCode);
				msg.setData(data);
				uiHandler.sendMessage(msg);				
			}
			
			// The backoff is restarted from the base delay.
			retryCount = 0;
			retryDelay = baseRetryDelay;
			startRetryTimer();
			
			return;
		}
		
		// Replies to DIAL, HANGUP events and successful HOLD replies update call state, then the
		// UI is told.
		if ("DIAL" .equals(request)) {
			handleCallStatus(statusCode, callId);
		} else if ("HANGUP" .equals(statusCode)) {
			handleHangup(statusCode, callId);
		} else if ("HOLD" .equals(request) && "200" .equals(statusCode)) {
			// Each successful HOLD reply toggles hold on the targeted call: CALLING and ONHOLD
			// swap, as do ONHOLDCALLING and ONHOLDONHOLD.
			if (callState == CallState.CALLING) {
				setCallState(CallState.ONHOLD);
			}
			else if (callState == CallState.ONHOLDCALLING) {
				setCallState(CallState.ONHOLDONHOLD);
			}
			else if (callState == CallState.ONHOLD) {
				setCallState(CallState.CALLING);
			}
			else if (callState == CallState.ONHOLDONHOLD) {
				setCallState(CallState.ONHOLDCALLING);
			}
		}

		if (uiHandler != null) {
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putString("REQUEST", request);
			data.putString("STATUS_CODE", statusCode);
			msg.setData(data);			
			uiHandler.sendMessage(msg);			
		}
	}

	private String getRegisterExpiry(String value) {
		int expiry = 0;
		try {
			// Traced: 3600 parses back to 3600, which is above the 180 floor, so "3600" is
			// returned.
			expiry = 3600;
			expiry = Integer.parseInt(Integer.toString(expiry));
			expiry = expiry >= 180 ? expiry : 180;
		}
		catch (NumberFormatException e) {
			expiry = 360;
		}
		return Integer.toString(expiry);
	}

	private void handleAccountAdd(String statusCode) {
		// A successful account add leads directly to registration.
		if ("200" .equals(statusCode)) {
			 // 登録要求
			setCallState(CallState.NOTREGISTERED);
			sendRegister(MODE_ON);
		}
	}

	private void handleRegisterStatus(String statusCode) {
		if (statusCode.equals("START")) {
			 // 登録要求送信成功
			setCallState(CallState.REGISTERING);
		} else if (statusCode.equals("FAIL") || statusCode.equals("TIMEOUT")) {
			// True here means the last attempt used LAN settings, so addAccount deletes that
			// account and retries with WAN settings.
			if (triedWan) {
				Log.d(PrimusPhoneSdk.class.getSimpleName(), "paserRegister() try WAN");
				addAccount();
			}
			else {
				setCallState(CallState.REGISTERROR);
				retryCount++;
				// Example: the first failure gives retryCount 1 and a delay of 10000 * 2 = 20000
				// ms. After the 31st failure no further timer is set.
				retryDelay = baseRetryDelay * (retryCount + 1);
				Log.d(PrimusPhoneSdk.class.getSimpleName(), "paserRegister() regist error -> start retry timer. value=" + retryDelay);
				Log.d(PrimusPhoneSdk.class.getSimpleName(), "paserRegister() regist error -> start retry timer. cnt=" + retryCount);
				if( retryCount > maxRetries )
				{
					Log.d(PrimusPhoneSdk.class.getSimpleName(), "paserRegister() regist error -> start retry timer. retry out.");
				}
				else
				{
					startRetryTimer();
				}
			}
		} else {
			 // 登録完了
			if (getCallState() == CallState.REGISTERING) {
				// Subscriptions start only on the transition out of REGISTERING, so repeated
				// success reports do not resubscribe.
				setCallState(CallState.NOCALL);
				subscribeAll();
			}
		}
	}
	
	public static Handler getUiHandler() {
		return PrimusPhoneSdk.uiHandler;
	}
	
	final void recoverRegistration() {
		Log.d(PrimusPhoneSdk.class.getSimpleName(), "recoveryRegister()");
		// Skips calls that arrive while a recovery is already running.
		if (registrationState == STATE_RECOVERING) return;
		
		// A pending retry is cancelled so it cannot fire during or after this recovery.
		if (retryTimer != null) {
	        try {
	            retryTimer.cancel();
	        }
	        catch (Exception e) {
	           e.printStackTrace();
	        }
			retryTimer = null;
		}
		
		registrationState = STATE_RECOVERING;
		
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		boolean isOnline = (networkInfo != null && networkInfo.isConnected());

		String address = CommonUtils.getLocalIpAddress();
		if (isOnline) {
			Log.d(PrimusPhoneSdk.class.getSimpleName(), "recoveryRegister() \u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u6709\u52b9");
			// With no account yet, the account is added first. If the local address still matches
			// previousAddress, only registration is repeated. Otherwise the account is deleted and
			// added again, so the LAN/WAN choice is made afresh.
			if (callState == CallState.NOTINITIALIZED) {
				addAccount();
				sendRegister(MODE_ON);
			} else if (address.equals(previousAddress)) {
					 // 登録要求
				sendRegister(MODE_ON);
			}
			else {
				deleteAccount();
				addAccount();
				sendRegister(MODE_ON);
			}
			registrationState = STATE_READY;
		}
		else {
			Log.d(PrimusPhoneSdk.class.getSimpleName(), "recoveryRegister() \u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u7121\u52b9");
			// Recovery waits for onNetworkConnected.
			registrationState = STATE_RETRY_WAIT;
		}
	}
	
	private void startRetryTimer() {
		Log.d(PrimusPhoneSdk.class.getSimpleName(), "startRetryRegisterTimer()");
		// The task fires once after retryDelay. If scheduling fails, the state goes back to READY
		// so recovery can run again.
		registrationState = STATE_RETRY_WAIT;
		try {
			retryTimer = new Timer();
			retryTimer.schedule(new PrimusRetryRegisterTask(this), retryDelay);
		}
		catch (Exception e) {
		    e.printStackTrace();
		    registrationState = STATE_READY;
		}
	}

	private void subscribeAll() {
		String expires = getRegisterExpiry("3600");
		// This sends five PARK subscriptions (slots 1 to 5) and then one MWI subscription.
		for (int slot = 1; slot <= MAX_SLOTS; slot++) {
			sendSubscribe("PARK", expires, slot);
		}
		sendSubscribe("MWI", expires, -1);
	}

	// Getters and Setters Area

	public int getSlotState(int slot) {
		// Slots outside 1 to MAX_SLOTS read as 0.
		return slot > 0 && slot <= MAX_SLOTS ? slotStates[slot - 1] : 0;
	}

	public CallState getCallState() {
		return callState;
	}

	public void setSlotState(int slot, int state) {
		if (slot > 0 && slot <= MAX_SLOTS) {
			slotStates[slot - 1] = state;
		}
	}

	public void setKeepAliveTime(long value) {
		keepAliveTime = value;
	}

	@SuppressLint("NewApi")
	public void playRingtone(Context context) {
		 // 着信音再生
		 // マナーモードが「マナーモード（バイブレーション）」の時は着信音を再生しない
		AudioManager amanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// A missing AudioManager is treated as silent mode.
		int ringermode = amanager != null ? amanager.getRingerMode() : AudioManager.RINGER_MODE_SILENT;

		if (ringermode == AudioManager.RINGER_MODE_NORMAL) {
			Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			if (alert != null) {
				// Any tone or earlier ringtone is released before the new player loops.
				stopTones();
				ringPlayer = new MediaPlayer();
				try {
					ringPlayer.setDataSource(context, alert);
					ringPlayer.prepare();
					ringPlayer.setLooping(true);
					ringPlayer.start();
				}
				catch (IOException e) {
					ringPlayer = null;
				}
			}
		}
	}

	public void setCallState(CallState callState) {
		// Ending states also clear the active call, so later requests do not reuse its id.
		if (callState == CallState.NOCALL || callState == CallState.CALLEND) {
			activeCallId = -1;
			activeNumber = "";
		}
		this.callState = callState;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public void setSubscriptions(List subscriptions) {
		this.subscriptions = subscriptions;
	}

	public List getSubscriptions() {
		return subscriptions;
	}

	public void sendMute(boolean isMute) {
		// In CALLING or ONHOLD the active call is targeted; otherwise heldCallId, which is the
		// newer call in the ONHOLD* states.
		int call = callState == CallState.CALLING || callState == CallState.ONHOLD ? activeCallId : heldCallId;
		String request = String.format("MUTE\nCALL: %d\nMUTE: %d\n\n", call, isMute ? 0 : 1);
		sendRequest(request);
	}

	public int getActiveCallId() {
		return activeCallId;
	}

	public void sendRegister(int mode) {
		String request = String.format("REGISTER\nACCOUNT: %s\nREGISTER: %d\n\n", accountId, mode);
		sendRequest(request);
	}

	public void sendPark(int call, int slot) {
		String request = String.format("PARK\nCALL: %d\nSLOT: %d\n\n", call, slot);
		sendRequest(request);
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public int getHeldCallId() {
		return heldCallId;
	}

	public void dial(String phoneNumber) {
		// Saved so the DIAL replies can assign the number to the right call.
		dialedNumber = phoneNumber;
		String request = String.format("DIAL\nACCOUNT: %s\nTO: %s\n\n", accountId, phoneNumber);
		helper.requestSignout();
		sendRequest(request);
	}

	public String getActiveNumber() {
		return activeNumber;
	}

	public void sendDtmf(String signal) {
		// Only CALLING uses the active call; every other state sends to heldCallId.
		int call = callState == CallState.CALLING ? activeCallId : heldCallId;
		String request = String.format("DTMF\nCALL: %d\nDTMF: %s\n\n", call, signal);
		sendRequest(request);
	}

	public String getHeldNumber() {
		return heldNumber;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public String getLocalIp() {
		return localIp;
	}

	public String getNewMsgCount() {
		return newMsgCount;
	}

	public String getOldMsgCount() {
		return oldMsgCount;
	}

	public long getKeepAliveTime() {
		return keepAliveTime;
	}

	// Public Utility Area
	
	public void stop() {
		try {
			// The state is reset only if the native stop does not throw.
			PP_stop();
			setCallState(CallState.NOTINITIALIZED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Account Operation Area
	public void addAccount() {

		accountId = helper.getIppAccount();
		String username = helper.getIppUserId();
		String password = helper.getIppUserPass();
		String serverAddress = helper.getIppServerIpNetMask();
		String domain;
		String audioCodecs;
		String regint;
		String srtp;
		String transport;
		String keepalive;

		// Starting from a LAN attempt, the old account is removed before the WAN one is added.
		if (triedWan) {
			deleteAccount();
		}

		// LAN settings are used only when inside the network and the last attempt was not LAN;
		// otherwise WAN settings are used, which alternates the two after a LAN failure.
		if (!isOutsideNetwork(serverAddress) && !triedWan) {
			domain = helper.getIppServerIpLan();
			audioCodecs = helper.getIppAudioCodecsLan();
			triedWan = true;
		}
		else {
			domain = helper.getIppServerIpWan();
			audioCodecs = helper.getIppAudioCodecsWan();
			triedWan = false;
		}

		regint = helper.getIppRegint();
		srtp = helper.getIppSrtp();
		transport = helper.getIppTransport();

		keepalive = helper.getIppKeepalive();

		// Nothing is sent when the username or the domain is empty.
		if (!"".equals(username) && !("".equals(domain) && "".equals(domain)))
		{
			String parameters = "";
			parameters += "ACCOUNT: " + accountId + "\n";
			parameters += "USERNAME: " + username + "\n";
			// An empty password leaves out the PASSWORD line.
			if (!"".equals(password)) {
				parameters += "PASSWORD: " + password + "\n";
			}
			parameters += "DOMAIN: " + domain + "\n";

			parameters += "REGINT: " + regint + "\n";
			parameters += "SRTP: " + srtp + "\n";
			parameters += "TRANSPORT: " + transport + "\n";
			parameters += "KEEPALIVE: " + "60" + "\n";

			if( audioCodecs.length() > 0 )
			{
				parameters += "AUDIOCODECS: " + audioCodecs + "\n";
			}

			// The parameters already end with a newline, so the format's final newline adds the
			// empty line that ends the request.
			String request = String.format("ACCOUNTADD\n%s\n", parameters
					+ "KEEPALIVE: " + keepalive + "\n");
			sendRequest(request);
		}
	}

	public void deleteAccount() {
		String request = String.format("ACCOUNTDELETE\nACCOUNT: %s\n\n", accountId);
		sendRequest(request);
		// Marks the account as gone, so recoverRegistration will add it again.
		setCallState(CallState.NOTINITIALIZED);
	}

	public void answer() {
		String request = String.format("ANSWER\nCALL: %d\n\n", getActiveCallId());
		sendRequest(request);
	}

	public void hangup() {
		int callId = -1;
		// Single-call states hang up the active call and start the signout timer. ONHOLD* states
		// hang up the newer call. Any other state sends nothing.
		if (callState == CallState.CALLING || callState == CallState.DIALING || callState == CallState.INCOMING || callState == CallState.ONHOLD) {
			callId = getActiveCallId();
			helper.startSignoutTimer();
		}
		else if (callState == CallState.ONHOLDDIALING || callState == CallState.ONHOLDCALLING || callState == CallState.ONHOLDONHOLD) {
			callId = getHeldCallId();
		}
		if (callId != -1) {
			String request = String.format("HANGUP\nCALL: %d\n\n", callId);
			sendRequest(request);
		}
	}

	public void hold() {
		int call = callState == CallState.CALLING || callState == CallState.ONHOLD ? activeCallId : heldCallId;
		// Holding states send HOLD 0 (resume); others send HOLD 1. For example, CALLING sends HOLD
		// 1, and the 200 reply moves the state to ONHOLD.
		int isHolding = callState == CallState.ONHOLD || callState == CallState.ONHOLDONHOLD ? 1 : 0;
		String request = String.format("HOLD\nCALL: %d\nHOLD: %d\n\n", call, isHolding == 0 ? 1 : 0);
		sendRequest(request);
	}

	/**
	 * The call in progress (none in ONHOLDONHOLD) is held and the first call resumed. The two then
	 * trade places, so the first call's fields again name the call on hold, and each HOLD reply
	 * moves the state as it does for hold().
	 */
	public void switchHold() {
		int call = heldCallId;
		String number = heldNumber;
		if (callState == CallState.ONHOLDCALLING)
			sendRequest(String.format("HOLD\nCALL: %d\nHOLD: %d\n\n", call, 1));
		heldCallId = activeCallId;
		heldNumber = activeNumber;
		activeCallId = call;
		activeNumber = number;
		sendRequest(String.format("HOLD\nCALL: %d\nHOLD: %d\n\n", heldCallId, 0));
	}

	public void transfer() {
		// CALL1 is the active call and CALL2 the held call.
		String request = String.format("TRANSFER\nCALL1: %d\nCALL2: %d\n\n", getActiveCallId(), getHeldCallId());
		sendRequest(request);
	}

	/**
	 * Releases both players so a new tone or ringtone can start; safe to call when neither exists.
	 */
	public void stopTones() {
		if (ringPlayer != null) {
			ringPlayer.release();
			ringPlayer = null;
		}
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}

	public void onNetworkLost() {
		Log.d(PrimusPhoneSdk.class.getSimpleName(), "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u5207\u65ad");
		setCallState(CallState.NOTREGISTERED);
	}

	public void onNetworkConnected() {
		Log.d(PrimusPhoneSdk.class.getSimpleName(), "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u63a5\u7d9a");
		// A new network only restarts registration if it was waiting to retry, and the backoff
		// starts again from the base delay.
		if (registrationState == STATE_RETRY_WAIT) {
			retryCount = 0;
			retryDelay = baseRetryDelay;
			recoverRegistration();
		}
	}
}
