/*
 * Delete button. It removes pbImage.png from the app's private files, then returns RESULT_OK and
 * pops the image activity, so the caller sees success whether or not the file existed.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.view.View;

import asia.proxure.keepdata.ActivityStack;

/**
 * 画像削除ボタンクリックリスナ<br />
 * 
 */
class ImageDeleteClickListener implements View.OnClickListener {

	final PbImageActivity imageActivity;

	ImageDeleteClickListener(PbImageActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public void onClick(View v) {
		// 削除
		imageActivity.deleteFile("pbImage.png");

		// 呼び出し元に戻る
		imageActivity.setResult(Activity.RESULT_OK);
		ActivityStack.pop(this.getClass().getSimpleName(), imageActivity);
	}

}
