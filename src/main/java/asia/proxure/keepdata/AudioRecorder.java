/*
 * Records microphone audio to a timestamped 3GP file in the app's upload folder and lets the user
 * queue the finished recording for upload or discard it. prepareOutputFile, startRecording and
 * stopRecording are package-visible and act on the one MediaRecorder, while a one-second scheduled
 * task runs alongside recording. fileName doubles as the pending-recording flag: it is empty until
 * a file is prepared and cleared again after saving, and while it is non-empty the back key and
 * the cancel item ask for confirmation instead of closing. A popup menu from the action bar offers
 * save and cancel, routed through handleMenuClick.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import jp.co.nsw.appnow.R;

public class AudioRecorder extends BaseActivity {
    MediaRecorder recorder;
    private ScheduledExecutorService timerExecutor;
    TextView recTimeView;
    ImageButton recButton;
    String className = "AudioRecorder";
    boolean recording = false;
    Handler handler = new Handler();
    int elapsedSeconds = 0;
    String filePath = "";
    String fileName = "";

    /**
     * Builds the entry for id 11 (save) or 999 (cancel); any other id yields an entry with only
     * its id set. Preferences are reread on each call, and the save entry also needs
     * DialogHelper.isFlagOn to report the record setting as off to stay visible.
     */
    private FileAction buildMenuItem(int id) {
        PrefStore settings = new PrefStore(getApplicationContext());
        FileAction item = new FileAction();
        item.setActionId(id);
        switch (id) {
            case 11:
                item.setTitle(getString(R.string.btn_com_save));
                // Saving is only offered for a finished, unsaved recording
                if (!(!DialogHelper.isFlagOn(settings.getFuncRecord()) && !"".equals(this.fileName) && !this.recording)) {
                    item.setVisible(false);
                }
                break;
            case 999:
                item.setTitle(getString(R.string.btn_com_cancel));
                break;
        }
        return item;
    }

    void showMenu(View v) {
        List<FileAction> items = new ArrayList<>();
        items.add(buildMenuItem(11));
        items.add(buildMenuItem(999));
        // The listener receives the same list of items that the menu displays.
        PopupMenu menu = new PopupMenu(this, v);
        menu.setItems(items);
        menu.showDefault();
        menu.setListener(new RecordItemSelectListener(this, items));
    }

    void showConfirmDialog(boolean isError) {
        DialogHelper dialog = new DialogHelper(this);
        // isError is passed through to RecordSavedHandler; every caller in this class passes true.
        dialog.setListener(new RecordSavedHandler(this, isError));
        dialog.showDisposeConfirm(0);
    }

    private void startTimer() {
        this.timerExecutor = Executors.newSingleThreadScheduledExecutor();
        // PostRecordTask runs at once and then every 1000 ms on the executor's own thread, not the
        // UI thread.
        this.timerExecutor.scheduleAtFixedRate(new PostRecordTask(this), 0L, 1000L, TimeUnit.MILLISECONDS);
    }

    final void handleMenuClick(int menuId) {
        switch (menuId) {
            case 11:
                if (!"".equals(this.fileName)) {
                    StorageManager storage = new StorageManager(this);
                    // Queues the file for upload with the local path and a target built from the
                    // folder path for type 2 plus the file name. The fields are reset afterwards
                    // so the next back key closes without asking.
                    storage.addUploadItem(this.filePath, String.valueOf(storage.getFolderPath(2)) + this.fileName, "audio", "2", "0");
                    storage.closeDatabase();
                    this.fileName = "";
                    this.elapsedSeconds = 0;
                    this.recTimeView.setText(R.string.audio_time);
                    this.recording = false;
                    return;
                }
                return;
            case 999:
                // Cancelling with a pending recording asks for confirmation; with none the
                // activity is simply popped.
                if (!"".equals(this.fileName)) {
                    showConfirmDialog(true);
                    return;
                } else {
                    ActivityStack.pop(this.className, this);
                    return;
                }
            default:
                return;
        }
    }

    final void stopTimer() {
        if (this.timerExecutor != null) {
            // shutdown lets no further ticks start; a fresh executor is built on each startTimer.
            this.timerExecutor.shutdown();
        }
    }

    /**
     * Returns 0 when the recorder is ready to start and -1 otherwise. Without mounted external
     * storage it shows a short toast and changes nothing else.
     */
    final int prepareOutputFile() {
        if (!CommonUtils.isExternalStorageMounted()) {
            Toast.makeText(this, R.string.no_sdcard_msg, 0).show();
            return -1;
        }
        // fileName is set before prepare, so it stays non-empty even if prepare then fails, and
        // the back key will ask for confirmation.
        this.fileName = CommonUtils.buildTimestampName("REC", ".3gp");
        AppBean bean = (AppBean) getApplication();
        this.filePath = bean.getUploadPath() + "/" + this.fileName;
        // MediaRecorder needs this order: audio source (1, MIC), output format (1, THREE_GPP),
        // encoder (1, AMR_NB), output file, then prepare.
        this.recorder.setAudioSource(1);
        this.recorder.setOutputFormat(1);
        this.recorder.setAudioEncoder(1);
        this.recorder.setOutputFile(this.filePath);
        try {
            this.recorder.prepare();
            return 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e2) {
            e2.printStackTrace();
            return -1;
        }
    }

    /**
     * Must follow a successful prepareOutputFile. If start throws IllegalStateException, a
     * non-cancellable alert is shown, and the recording flag, button icon and timer stay as they
     * were.
     */
    final void startRecording() {
        try {
            this.recorder.start();
            this.recording = true;
            this.recButton.setImageResource(R.drawable.voice_rec_stop);
            startTimer();
        } catch (IllegalStateException e) {
            new AlertDialog.Builder(this).setMessage(R.string.microphone_IllegalStateException).setPositiveButton(R.string.btn_com_ok, new ClearRecordingListener(this)).setCancelable(false).show();
        }
    }

    final void stopRecording() {
        try {
            // stop finalizes the file and reset returns the recorder to its idle state so
            // prepareOutputFile can configure it again. If stop throws, the flag and icon keep
            // their recording values.
            this.recorder.stop();
            this.recorder.reset();
            this.recording = false;
            this.recButton.setImageResource(R.drawable.voice_rec_start);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(7);
        setContentView(R.layout.audio_recorder);
        ActionBarHelper helper = new ActionBarHelper(window);
        helper.setTitleRes(R.string.audiorecorder_title, true);
        helper.setListener(new RecordClickForwarder(this));
        this.className = getClass().getSimpleName();
        this.recorder = new MediaRecorder();
        this.recTimeView = (TextView) findViewById(R.id.tvRecTime);
        this.recButton = (ImageButton) findViewById(R.id.iBtnRec);
        this.recButton.setOnClickListener(new RecordClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is shut down, then the recorder is released and nulled so the null check
        // prevents a second release.
        stopTimer();
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // KEYCODE_BACK is consumed here: result stays true whether a confirmation is shown or the
        // activity is popped.
        if (keyCode == 4) {
            if (!"".equals(this.fileName)) {
                showConfirmDialog(true);
            } else {
                ActivityStack.pop(this.className, this);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
