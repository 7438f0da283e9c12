/*
 * Resets the recorder after a page selection: it zeroes the elapsed seconds, restores the default
 * time text and start-button image, clears the recording flag and file name, and deletes the file
 * at filePath. When built with notifyOnSave true, it also pops the recorder from ActivityStack
 * under its class name.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

class RecordSavedHandler implements PageSelectListener2 {
    final AudioRecorder recorder;
    private final boolean notifyOnSave;

    RecordSavedHandler(AudioRecorder recorder, boolean notifyOnSave) {
        this.recorder = recorder;
        this.notifyOnSave = notifyOnSave;
    }

    @Override
    public void onPageSelected(int page) {
        recorder.elapsedSeconds = 0;
        recorder.recTimeView.setText(R.string.audio_time);
        recorder.recording = false;
        recorder.recButton.setImageResource(R.drawable.voice_rec_start);
        recorder.fileName = "";
        CommonUtils.deleteFile(recorder.filePath);
        if (notifyOnSave) {
            ActivityStack.pop(recorder.className, recorder);
        }
    }
}
