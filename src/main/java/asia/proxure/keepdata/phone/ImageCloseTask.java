/*
 * On the UI thread, ends the image screen. It dismisses and clears the progress dialog, sets
 * RESULT_OK for the caller, then passes the activity to ActivityStack.pop.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;

/**
 * 画像選択画面終了イベントハンドラ<br />
 * 
 */
class ImageCloseTask implements Runnable {

	final PbImageActivity imageActivity;

	ImageCloseTask(PbImageActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public void run() {
		// 進捗ダイアログを停止
		if (imageActivity.progressDialog != null) {
			imageActivity.progressDialog.dismiss();
			imageActivity.progressDialog = null;
		}

		// 呼び出し元に戻る
		imageActivity.setResult(Activity.RESULT_OK);
		// The result is set first so it is in place before the pop.
		ActivityStack.pop(this.getClass().getSimpleName(), imageActivity);
	}

}
