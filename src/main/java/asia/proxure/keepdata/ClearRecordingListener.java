/*
 * Dialog click handler that discards the current recording whatever button was pressed: it clears
 * the recorder's file name, deletes the file at its filePath and resets the shared recorder
 * object.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.keepdata.util.CommonUtils;

class ClearRecordingListener implements DialogInterface.OnClickListener {
    final AudioRecorder recorder;

    ClearRecordingListener(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        recorder.fileName = "";
        // 録音済みファイルの削除
        CommonUtils.deleteFile(recorder.filePath);
        recorder.recorder.reset();
    }
}
