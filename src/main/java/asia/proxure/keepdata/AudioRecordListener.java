/*
 * Starts the audio recorder screen on click after two checks, each of which stops the click. A
 * toast shows when external storage is not mounted, and a limit message shows when the record
 * function flag is on.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

class AudioRecordListener implements View.OnClickListener {
	final AlbumPictureFolderView activity;
	
	AudioRecordListener(AlbumPictureFolderView owner) {
		activity = owner;
	}
	@Override
	public void onClick(View v) {
		if (!CommonUtils.isExternalStorageMounted()) {
			Toast.makeText(this.activity, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
		} else if (DialogHelper.isFlagOn(activity.prefStore.getFuncRecord())) {
			DialogHelper.showLimitMessage(activity);
		} else {
			Intent intent = new Intent(activity, AudioRecorder.class);
			activity.startActivity(intent);
		}
	}
}
