/*
 * Works out which image file to load, off the UI thread. It prefers CameraManager's stored image
 * URI and falls back to the data URI of resultIntent. It resolves that URI to filePath, then posts
 * loadRunnable.
 */
package asia.proxure.keepdata.phone;

import android.net.Uri;

import asia.proxure.keepdata.CameraManager;

/**
 * 画像読み込み処理実行スレッド
 * 
 */
class ImageLoadThread extends Thread {

	final PbImageActivity imageActivity;

	ImageLoadThread(PbImageActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	public void run() {
		Uri targetUri = CameraManager.getImageUri();
		if (targetUri == null && imageActivity.resultIntent != null) {
			if (imageActivity.resultIntent.getData() != null) {
				targetUri = imageActivity.resultIntent.getData();
			}
		}

		// An empty resolved path or any exception falls back to the camera capture file path.
		try {
			imageActivity.filePath = CameraManager.resolveImagePath(1, targetUri);

			if ("".equals(imageActivity.filePath)) {
				// カメラキャプチャの場合
				imageActivity.filePath = CameraManager.getFilePath();
			}
		} catch (Exception e) {
			imageActivity.filePath = CameraManager.getFilePath();
		}

		// 画像読み込み完了
		imageActivity.handler.post(imageActivity.loadRunnable);
	}

}
