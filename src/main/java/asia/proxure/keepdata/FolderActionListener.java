/*
 * Opens the new-memo dialog on click after two checks: a toast shows when external storage is not
 * mounted, and a limit message shows when the memo function flag is on.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.Toast;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

class FolderActionListener implements View.OnClickListener {
	final AlbumPictureFolderView activity;
	
	FolderActionListener(AlbumPictureFolderView owner) {
		activity = owner;
	}
	@Override
	public void onClick(View v) {
		if (!CommonUtils.isExternalStorageMounted()) {
			Toast.makeText(this.activity, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
		} else if (DialogHelper.isFlagOn(activity.prefStore.getFuncMemo())) {
			DialogHelper.showLimitMessage(activity);
		}  else {
			activity.showNewMemoDialog();
		}
	}
}
