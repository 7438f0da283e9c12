/*
 * Runs a low-priority background loop that uploads stored call history records to the share server
 * one at a time. Each pass reads all records from StorageManager, resolves a display name through
 * phone book lookups, sends the record as XML, and deletes it when uploadRecord returns 0 (done)
 * or 8 (dropped); records returning -1 stay and are retried after a 30-second pause. A static fair
 * semaphore paces the worker: it takes a permit when storage is empty and after each record
 * finished with a result other than 8. start and stop are synchronized and replace the worker
 * thread.
 */
package asia.proxure.keepdata.db;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.HandlerRegistry;
import asia.proxure.keepdata.phone.PrimusPhoneSdk;
import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.PhoneBookItem;
import asia.proxure.shareserver.ShareServerClient;

import java.util.List;
import java.util.concurrent.Semaphore;

public class CallLogUploadThread implements Runnable {

    private Context context;
    /**
     * Set by stop and cleared by start; run checks it before each pass and before each record.
     */
    private boolean stopRequested = false;
    /**
     * run continues only while this still refers to its own thread, so a stopped or replaced
     * worker exits at its next check.
     */
    private volatile Thread worker = null;

    /**
     * Running balance of releases minus acquisitions, shared by all instances; start compares it
     * with the stored record count.
     */
    private static int activePermits = 0;
    /**
     * Starts with no permits, so the first acquire blocks until releasePermit is called; fairness
     * serves blocked threads in arrival order.
     */
    private static final Semaphore permits = new Semaphore(0, true);

    public CallLogUploadThread(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 when the record is done, 8 when it should be dropped without retry, and -1 when it
     * should stay for a later pass.
     */
    private int uploadRecord(CallLogData log) {
        int uploadResult = 0;
        try {
            // A record without a number counts as done and is deleted with no lookup or upload.
            if ("".equals(log.getNumber())) {
                return 0;
            }

            String incomingNumber = log.getNumber();
            // A stored name, when present, becomes the lookup key and is cleared so the lookup
            // result can fill it.
            if (!"".equals(log.getName())) {
                incomingNumber = log.getName();
                log.setName("");
            }

            String searchType = "phonebook";
            ShareServerClient sv = new ShareServerClient(context);
            PrefStore prefsTool = new PrefStore(context);
            PhoneBookItem pbi = null;
            boolean hasLookup = false;

            // Only the premium carrier with the IP-phone setting enabled can try two search types;
            // otherwise a single phonebook lookup runs below.
            if (CarrierSettings.isPremiumCarrier() && prefsTool.isIppEnabled()) {
                AppEnvironment device = new AppEnvironment(context);

                // Types 7 and 98 are passed through AppEnvironment.stripBasePath, written back to
                // the record, and searched as extensions first.
                if (log.getTypeCode() == 7 || log.getTypeCode() == 98) {
                    incomingNumber = device.stripBasePath(incomingNumber);
                    log.setNumber(incomingNumber);
                    searchType = "extension";
                }
                pbi = sv.fetchPhoneBookName(incomingNumber, searchType);
                hasLookup = true;

                // Sequence 404 retries with the other search type: type 7 goes extension then
                // phonebook, and type 99 goes phonebook then extension.
                if (pbi.getSequence() == 404) {
                    if (log.getTypeCode() == 7 || log.getTypeCode() == 98) {
                        searchType = "phonebook";
                    } else {
                        searchType = "extension";
                    }
                    pbi = sv.fetchPhoneBookName(incomingNumber, searchType);
                }
            }

            if (!hasLookup) {
                pbi = sv.fetchPhoneBookName(incomingNumber, "phonebook");
            }

            notifyResult(incomingNumber, pbi);

            // Sequence 0 takes the found full name; 404 sets a voicemail or unknown IP-phone label
            // and still uploads, except for type 99; any other sequence ends the upload here.
            if (pbi.getSequence() == 0) {
                log.setName(pbi.getFullName());
            } else if (pbi.getSequence() == 404) {
                // An unmatched type 99 returns 8, so run deletes it without sending.
                if (log.getTypeCode() == 99) {
                    return 8;
                }

                // Type 7 to the IP-phone voicemail number is labelled as voicemail, and listeners are
                // told about the new name a second time.
                if (log.getTypeCode() == 7 && incomingNumber.equals(prefsTool.getIppVoiceMailNumber())) {
                    log.setName(ResourceHelper.getVoicemailLabel(context));
                    pbi.setNameSei(ResourceHelper.getVoicemailLabel(context));
                    notifyResult(incomingNumber, pbi);
                } else {
                    log.setName(ResourceHelper.getUnknownIpPhoneLabel(context));
                }
            } else {
                // Codes that isRetryable rejects return 8; every other sequence returns -1 and the
                // record is retried.
                if (isRetryable(pbi.getSequence())) {
                    return -1;
                }
                return 8;
            }

            int regResult = 0;
            // Codes 0 to 8 are sent as CALLOUT, and everything else, including 98 and 99, as
            // CALLIN.
            if (log.getTypeCode() >= 0 && log.getTypeCode() <= 8) {
                regResult = sv.sendHistory(log.toXml(), "CALLOUT", 4);
            } else {
                regResult = sv.sendHistory(log.toXml(), "CALLIN", 4);
            }

            // At this point the sequence is 0 or 404. With 0, isRetryable is true, so a failed
            // send returns -1 and is retried; with 404 it is false, so the method returns 8 and
            // the record is dropped.
            if (regResult != 0) {
                if (!isRetryable(pbi.getSequence())) {
                    return 8;
                }
                AppLog.logInfo("CallLogUploadThread", log.getNumber() + " History Reg Error");
                return -1;
            }

        } catch (Exception ex) {
            // Any exception from the lookups or the send returns -1, so the record stays stored.
            return -1;
        }
        return uploadResult;
    }

    /**
     * Deletes the stored record, using its status as the key. For results other than 8 it also
     * reports date, number and name to the upload handler, with the type code as what. It then
     * takes one permit, which can block until another permit is released.
     */
    private void finishRecord(CallLogData log, int result) {
        StorageManager sm = new StorageManager(context);
        sm.deleteCallHistory(log.getStatus());

        if (result != 8) {
            if (HandlerRegistry.getUploadHandler() != null) {
                Message msg = new Message();
                msg.what = log.getTypeCode();
                Bundle bundle = new Bundle();
                bundle.putString("DATE", log.getDate());
                bundle.putString("NUMBER", log.getNumber());
                bundle.putString("NAME", log.getName());
                msg.setData(bundle);
                HandlerRegistry.getUploadHandler().sendMessage(msg);
            }
            acquirePermit();
        }
    }

    /**
     * Sends what 99 with number and name to the premium UI handler only when a name was found. It
     * always sends to the message handler when one is registered, and that message also carries
     * the lookup sequence as ERR_CODE.
     */
    private void notifyResult(String number, PhoneBookItem item) {
        if (CarrierSettings.isPremiumCarrier() && PrimusPhoneSdk.getUiHandler() != null) {
            if (!"".equals(item.getFullName())) {
                Message msg = new Message();
                msg.what = 99;
                Bundle bundle = new Bundle();
                bundle.putString("TEL_NUMBER", number);
                bundle.putString("TEL_NAME", item.getFullName());
                msg.setData(bundle);
                PrimusPhoneSdk.getUiHandler().sendMessage(msg);
            }
        }

        if (HandlerRegistry.getMessageHandler() != null) {
            Message msg = new Message();
            msg.what = 99;
            Bundle bundle = new Bundle();
            bundle.putString("TEL_NUMBER", number);
            bundle.putString("TEL_NAME", item.getFullName());
            bundle.putInt("ERR_CODE", item.getSequence());
            msg.setData(bundle);
            HandlerRegistry.getMessageHandler().sendMessage(msg);
        }
    }

    /**
     * 98, 401, 404, 406 and every code from 500 to 599 are final; every other code, including 0,
     * counts as retryable.
     */
    private boolean isRetryable(int code) {
        if (code == 98) return false;
        if (code == 401) return false;
        if (code == 404) return false;
        if (code == 406) return false;
        if (code >= 500 && code < 600) return false;
        return true;
    }

    /**
     * Public and static, so any caller can wake a worker that is blocked in acquirePermit.
     */
    public static void releasePermit() {
        permits.release();
        activePermits = activePermits + 1;
        AppLog.logInfo("CallLogUploadThread", "発着信ログ 権限解放:" + activePermits);
    }

    private void waitBeforeRetry() {
        try {
            // An interrupt from stop cuts the wait short and is swallowed; run then sees the stop
            // flags.
            Thread.sleep(30000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the wait is interrupted, the decrement is skipped, so activePermits keeps its value.
     */
    private static void acquirePermit() {
        try {
            permits.acquire();

            activePermits = activePermits - 1;
            AppLog.logInfo("CallLogUploadThread", "発着信ログ 権限取得:" + activePermits);

        } catch (InterruptedException e) {
            AppLog.logError("CallLogUploadThread", "発着信ログ 権限取得は失敗しました。");
        }
    }

    public synchronized void start() {
        // Restarting first stops the running worker, so only the new thread passes run's identity
        // check.
        if (worker != null) {
            stop();
        }

        StorageManager sm = new StorageManager(context);
        int storedRecords = sm.getCallHistory().size();

        // Tops the semaphore up to one permit per stored record: 5 records with 2 permits
        // outstanding releases 3. When the permits already cover the records, nothing is released.
        int needed = storedRecords - activePermits;
        if (needed > 0) {
            AppLog.logInfo("CallLogUploadThread", "発着信ログ 権限解放件数:" + needed);
            for (int i = 0; i < needed; i++) {
                releasePermit();
            }
        }

        // Cleared before the new thread starts; otherwise the thread would exit at once after an
        // earlier stop.
        stopRequested = false;
        worker = new Thread(this);

        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();

        AppLog.logInfo("CallLogUploadThread", "CallLogUploadThread start!");
    }

    public synchronized void stop() {
        if (worker != null) {
            stopRequested = true;
            // Interrupting wakes the worker from sleep or acquire, and clearing worker makes its
            // identity check fail so it leaves the loop.
            worker.interrupt();
            worker = null;

            AppLog.logInfo("CallLogUploadThread", "CallLogUploadThread stop!");
        }
    }

    @Override
    public void run() {
        while (!stopRequested && worker == Thread.currentThread()) {
            // Each pass starts with a fresh AppLog buffer.
            AppLog.setLogBuffer(new StringBuffer());

            if (!DialogHelper.isNetworkConnected(context)) {
                String offlineMsg = "圏外状態なので、発着信ログアップ待ち…";
                AppLog.logInfo("CallLogUploadThread", offlineMsg);
                AppLog.appendLog(CommonUtils.getFormattedNow("") + "\n" + offlineMsg);
                AppLog.flushLog();

                // While offline, the loop only waits 30 seconds and checks again; nothing is read
                // from storage.
                waitBeforeRetry();
                continue;
            }

            StorageManager sm = new StorageManager(context);

            List<CallLogData> records = sm.getCallHistory();

            int recordCount = records.size();

            if (recordCount == 0) {
                AppLog.logInfo("CallLogUploadThread", "No CallLog Data, Sleep");
                // With nothing stored, the worker blocks here until a permit is released, then
                // runs an empty pass and reads storage again.
                acquirePermit();
            } else {
                PrefStore prefsTool = new PrefStore(context);
                // A login mode other than 0 stops the worker and ends run before any upload.
                if (prefsTool.getLoginMode() != 0) {
                    stop();
                    return;
                }
            }

            boolean hasRetryable = false;

            for (int i = 0; i < recordCount && !stopRequested && worker == Thread.currentThread(); i++) {
                if (!DialogHelper.isNetworkConnected(context)) {
                    String offlineMsg = "圏外状態なので、発着信ログアップ待ち…";
                    AppLog.logInfo("CallLogUploadThread", offlineMsg);

                    waitBeforeRetry();
                    // Losing the network mid-pass waits once and abandons the pass; unsent records
                    // stay stored for the next pass.
                    break;
                }

                CallLogData cur = records.get(i);
                int result = uploadRecord(cur);

                // Both 0 and 8 remove the record from storage; -1 keeps it and marks the pass for
                // a pause.
                if (result == 0 || result == 8) {
                    finishRecord(records.get(i), result);
                } else {
                    hasRetryable = true;
                }
            }

            if (hasRetryable) {
                waitBeforeRetry();
            }
        }
    }
}
