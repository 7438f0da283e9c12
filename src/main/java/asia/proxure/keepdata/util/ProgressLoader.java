package asia.proxure.keepdata.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import asia.proxure.keepdata.ResultListener2;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.shareserver.OperationResult;
import asia.proxure.shareserver.ShareServerApi;
import jp.co.nsw.appnow.R;

/**
 * ログイン処理（進捗ダイアログ付き）
 * Signs in with the account stored in the login setting row: the version check against the
 * storage server, then the account request to the login server. On success the account, the
 * server settings and the user are stored, the sign-in status is set and the sign-out timer is
 * started. The result (0, or the error code) is given to the callback on the main thread after
 * the progress dialog is closed.
 */
public class ProgressLoader {
    private final Context context;
    /** Progress style as in DialogHelper.showProgressDialog: 1 is a bar counting the steps, any other a spinner. */
    private final int style;
    /**
     * Bound to the main looper, so progress updates and the result reach the dialog and the
     * callback on the UI thread, whichever thread builds the loader.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog = null;
    private ResultListener2 callback = null;
    private int stepCount = 1;

    public ProgressLoader(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public void setCallback(ResultListener2 callback) {
        this.callback = callback;
    }

    /**
     * @param loading message "Loading..." when true, "Connecting..." when false
     * @param checkVersion run the version check before the account request
     * @param modeless the dialog lets touches through to the screen behind it
     */
    public void start(boolean loading, final boolean checkVersion, boolean modeless) {
        // The bar's maximum: two steps with the version check, one without. The closing
        // postProgress(stepCount) fills the bar in either case.
        stepCount = checkVersion ? 2 : 1;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(loading ? R.string.proc_load : R.string.proc_net));
        if (style == 1) {
            // 1 is ProgressDialog.STYLE_HORIZONTAL, so passing style straight through selects the
            // bar.
            progressDialog.setProgressStyle(style);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(stepCount);
            progressDialog.setProgress(0);
        } else {
            progressDialog.setIndeterminate(true);
        }
        // Back cannot close the dialog. Only finish dismisses it, once the worker has a result.
        progressDialog.setCancelable(false);
        if (modeless) {
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        progressDialog.show();

        // The server calls run off the main thread. Both the progress and the result are posted to
        // the same handler, so finish runs after every progress update already queued.
        new Thread() {
            @Override
            public void run() {
                final int result = signIn(checkVersion);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(result);
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on the worker thread. Returns 0 or the code of the first step that failed.
     */
    private int signIn(boolean checkVersion) {
        PrefStore prefs = new PrefStore(context);
        SubscriberInfo subscriber = new StorageManager(context).getFileRecord();
        ShareServerApi api = new ShareServerApi(context);

        if (checkVersion) {
            int version = api.checkVersion(subscriber, prefs.getDeviceId());
            AppLog.logInfo("ProgressLoader", "checkVersion = " + version);
            // Any non-zero version result ends the sign-in here. The account request is not made
            // and nothing is stored.
            if (version != 0) {
                return version;
            }
            postProgress(1);
        }

        OperationResult account = api.fetchAccount(subscriber, prefs, true);
        int result = account.getErrorCode();
        AppLog.logInfo("ProgressLoader", "fetchAccount = " + result);
        // An expired password (4037) still carries the account, whose user key the password
        // change needs.
        if (result == 0 || result == 4037) {
            prefs.saveAccountInfo(account);
        }
        // 4037 also stops here, after its account was saved. The caller gets the code and the
        // session is not marked as signed in.
        if (result != 0) {
            return result;
        }

        prefs.saveServerConfig(subscriber);
        prefs.saveCredentials(subscriber.getName(), subscriber.getKana(), subscriber.getAddress());
        CarrierSettings.setFontName(prefs.getUserKey());
        CarrierSettings.setFontPath(prefs.getUserName());
        prefs.setSigninStatus(true);
        prefs.startSignoutTimer();
        postProgress(stepCount);
        return 0;
    }

    private void postProgress(final int step) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Null once finish has run, so a late update does not touch a closed dialog.
                if (progressDialog != null) {
                    progressDialog.setProgress(step);
                }
            }
        });
    }

    private void finish(int result) {
        if (progressDialog != null) {
            // The screen may already be gone; the result is delivered anyway.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that a second finish, or a late progress update, leaves the closed dialog
            // alone.
            progressDialog = null;
        }
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
