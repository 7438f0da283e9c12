/*
 * Plays one local video file full screen in a VideoView, with a seek bar, elapsed and total time
 * labels, and a play/pause button. playState steps from 0 (no path set) to 1 (path set) to 2
 * (progress task scheduled), and togglePlayback reads it to decide whether to load, start or
 * schedule. Listener classes built in initViews call back into the package-visible fields, and a
 * single-thread scheduler runs VideoProgressTask every 500 ms until onDestroy shuts it down.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.nsw.appnow.R;

/**
 * Fullscreen video player Activity.
 * Plays the video file passed in FILE_PATH using Android's VideoView,
 * with seek bar and play/pause controls.
 */
public class VideoPlayerActivity extends BaseActivity {

    private String filePath = null;
    VideoView videoView = null;
    TextView playedTimeView;
    TextView totalTimeView;
    SeekBar seekBar;
    Handler handler = new Handler();
    ImageButton playButton;
    LinearLayout bottomPanel;

    /** Current playback state. */
    AtomicInteger playState = new AtomicInteger();

    private ScheduledExecutorService scheduler;

    /** Last known playback position in milliseconds. */
    int savedPosition = 0;

    /**
     * Created once, so handler.removeCallbacks can cancel this same instance before it is posted
     * again.
     */
    final Runnable hidePanelTask = new VideoHideControlsTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent incomingIntent = getIntent();
        Bundle extras = incomingIntent.getExtras();
        if (extras != null) {
            filePath = extras.getString("FILE_PATH");
            TextView fileNameView = (TextView) findViewById(R.id.txtFileName);
            fileNameView.setText(extras.getString("FILE_NAME"));
        } else {
            ActivityStack.pop(getClass().getSimpleName(), this);
        }

        playState.set(0);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        initViews();
    }

    /** Sets up video view, seek bar, and control buttons. */
    private void initViews() {
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));

        bottomPanel = (LinearLayout) findViewById(R.id.BottomPanel);
        playedTimeView = (TextView) findViewById(R.id.tvPlayedTime);
        totalTimeView = (TextView) findViewById(R.id.tvTotalTime);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new VideoSeekListener(this));

        playButton = (ImageButton) findViewById(R.id.iBtnPlayVideo);
        playButton.setOnClickListener(new VideoPlayPauseListener(this));
    }

    /**
     * Toggles between playing and paused; loads the video first if it has not been loaded,
     * and starts the periodic progress updates once.
     */
    final void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setImageResource(R.drawable.ic_voicememo_play);
        } else {
            // The first tap with nothing loaded only sets the path and returns, so neither start
            // nor the progress schedule happens on that tap.
            if (playState.get() == 0) {
                videoView.setVideoPath(filePath);
                playState.set(1);
                return;
            }
            videoView.start();
            playButton.setImageResource(R.drawable.ic_voicememo_pause);
            bottomPanel.setVisibility(View.VISIBLE);
            // Removing the pending hide first leaves a single pending task, so the panel hides
            // 5000 ms after the latest start.
            handler.removeCallbacks(hidePanelTask);
            handler.postDelayed(hidePanelTask, 5000);
        }

        // Reached after a start or a pause while the state is 1; moving to 2 keeps a later toggle
        // from scheduling the task again.
        if (playState.get() == 1) {
            scheduler.scheduleAtFixedRate(
                    new VideoProgressTask(this), 0, 500, TimeUnit.MILLISECONDS);
            playState.set(2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the player through ActivityStack.pop and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.pop(getClass().getSimpleName(), this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setImageResource(R.drawable.ic_voicememo_play);
        }
        // The position is stored even when the video was not playing.
        savedPosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sets the path again and puts playState at 1, so togglePlayback then starts
        // playback directly rather than only loading.
        videoView.setVideoPath(filePath);
        playState.set(1);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops the progress task so it no longer runs after the Activity is gone.
        scheduler.shutdownNow();
        super.onDestroy();
    }
}
