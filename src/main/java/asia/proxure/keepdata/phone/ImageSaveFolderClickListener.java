/*
 * Browse button. With external storage mounted it opens SelectFolderView in MODE 2 for result
 * under request code 1. Otherwise it only shows a short no-storage toast. The chosen folder comes
 * back through the activity's result callback.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import asia.proxure.keepdata.SelectFolderView;
import asia.proxure.keepdata.util.CommonUtils;

import jp.co.nsw.appnow.R;

/**
 * 参照ボタンのクリックリスナ<br />
 * 
 */
class ImageSaveFolderClickListener implements View.OnClickListener {

	final PbImageActivity imageActivity;

	ImageSaveFolderClickListener(PbImageActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isExternalStorageMounted()) {
			Toast.makeText(imageActivity, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
		} else {
			// 参照画面へ
			Intent intent = new Intent(imageActivity, SelectFolderView.class);
			intent.putExtra("MODE", 2);
			imageActivity.startActivityForResult(intent, 1);
		}
	}

}
