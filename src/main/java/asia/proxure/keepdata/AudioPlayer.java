/*
 * Plays one audio file whose path and title arrive as intent extras, with a play/pause button,
 * elapsed and total time labels and a seek bar sized to the track length in milliseconds. onCreate
 * prepares a MediaPlayer synchronously, attaches the listener helper classes and starts a
 * background progress thread. togglePlayback switches between playing and paused and wakes a
 * waiting thread when playback resumes. onDestroy interrupts that thread before releasing the
 * player.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.AndroidRuntimeException;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

public class AudioPlayer extends BaseActivity {
    MediaPlayer mediaPlayer;
    private String path;
    String title;
    boolean running = false;
    ImageButton playButton;
    TextView playedTimeView;
    SeekBar seekBar;
    private Thread progressThread = new ProgressPollThread(this);
    Handler handler = new Handler();
    Runnable seekUpdater = new ProgressUpdateTask(this);

    /**
     * Creates the player, points it at path and prepares it synchronously, so duration and
     * position are valid on return; path must already be set. Any failure, such as an unreadable
     * source, is rethrown unchecked as AndroidRuntimeException, which ends onCreate with a crash
     * rather than a half-built screen. The new player is both stored in mediaPlayer and returned.
     */
    final MediaPlayer prepareMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            throw new AndroidRuntimeException(e);
        } catch (IllegalStateException e) {
            throw new AndroidRuntimeException(e);
        } catch (IOException e) {
            throw new AndroidRuntimeException(e);
        }
        return mediaPlayer;
    }

    final void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_voicememo_play);
        } else {
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.ic_voicememo_pause);
            // notify may only be called while holding this activity's monitor, hence the block; it
            // wakes one thread waiting on the activity once playback starts.
            synchronized (this) {
                notify();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The progress thread is interrupted first so it stops polling the player that is released
        // next.
        progressThread.interrupt();
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 7 is Window.FEATURE_CUSTOM_TITLE; it must be requested before setContentView, and
        // ActionBarHelper then fills the custom title.
        window.requestFeature(7);
        setContentView(R.layout.audio_player);
        new ActionBarHelper(window).setTitleRes(R.string.audioplayer_title, false);
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalArgumentException("Intent is invalid.");
        }
        this.path = intent.getStringExtra("PATH");
        this.title = intent.getStringExtra("TITLE");
        ((TextView) findViewById(R.id.title)).setText(this.title);
        this.mediaPlayer = prepareMediaPlayer();
        this.mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
        this.mediaPlayer.setOnErrorListener(new ErrorListener(this));
        this.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        this.mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        this.playButton = (ImageButton) findViewById(R.id.iBtnPlayVoice);
        this.playButton.setOnClickListener(new PlayClickListener(this));
        this.playedTimeView = (TextView) findViewById(R.id.playedTime);
        this.playedTimeView.setText(CommonUtils.formatTime((long) this.mediaPlayer.getCurrentPosition()));
        ((TextView) findViewById(R.id.totalTime)).setText(CommonUtils.formatTime((long) this.mediaPlayer.getDuration()));
        this.seekBar = (SeekBar) findViewById(R.id.seek);
        // The bar's range is the track duration in milliseconds, so a progress of 90000 means 1:30
        // into the track.
        this.seekBar.setMax(this.mediaPlayer.getDuration());
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        this.progressThread = new Thread(new ProgressPollTask(this));
        this.progressThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Key code 4 is KEYCODE_BACK: the activity is popped from the app's stack and the event is
        // reported as not consumed.
        if (keyCode == 4) {
            ActivityStack.pop(getClass().getSimpleName(), this);
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
