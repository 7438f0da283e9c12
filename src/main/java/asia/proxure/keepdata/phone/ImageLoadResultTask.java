/*
 * On the UI thread, finishes an image load after closing the progress dialog. When saveResultCode
 * is not RESULT_OK it only deletes the files. Otherwise it decodes filePath, sampled to the
 * display size, into bitmap, shows it and sets imageLoaded. Both the source file and the camera
 * capture file are deleted afterwards on each path.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Display;

import asia.proxure.keepdata.CameraManager;
import asia.proxure.keepdata.util.CommonUtils;

/**
 * 画像読み込み処理完了ハンドラ
 * 
 */
class ImageLoadResultTask implements Runnable {

	final PbImageActivity imageActivity;

	ImageLoadResultTask(PbImageActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public void run() {
		// 進捗ダイアログを停止
		if (imageActivity.progressDialog != null) {
			imageActivity.progressDialog.dismiss();
			imageActivity.progressDialog = null;
		}

		if (imageActivity.saveResultCode != Activity.RESULT_OK) {
			CameraManager.deleteFile(imageActivity.filePath);
			CommonUtils.deleteFile(CameraManager.getFilePath());
			return;
		}

		// 画像を表示
		if ("".equals(imageActivity.filePath)) {
			// カメラキャプチャの場合
			imageActivity.filePath = CameraManager.getFilePath();
		}

		// A decode exception or null result keeps the previous bitmap and imageLoaded value, and
		// the files are still deleted below.
		try {
			Display display = imageActivity.getWindowManager().getDefaultDisplay();

			Bitmap decoded =
					PbImageActivity.decodeSampledBitmap(imageActivity.filePath,
							display.getWidth(), display.getHeight());
			if (decoded != null) {
				imageActivity.bitmap = decoded;
				imageActivity.imageView.setImageBitmap(imageActivity.bitmap);
				imageActivity.imageLoaded = true;
			}
		} catch (Exception ex) {
			// ignore
		}

		// 画像ファイルを削除
		CameraManager.deleteFile(imageActivity.filePath);
		CommonUtils.deleteFile(CameraManager.getFilePath());
	}

}
