/*
 * Saves an edited picture off the UI thread and then posts the page runnable through the view's
 * handler. In camera mode the bitmap is written as JPEG at the configured quality, the EXIF
 * comment is added, and the gallery is updated. Otherwise writeExifToFile is given a path under
 * the upload folder as target, and an upload entry for that path is added to the storage database.
 */
package asia.proxure.keepdata;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import asia.proxure.keepdata.db.StorageManager;

// 静止画を保存する
class PictureSaveThread extends Thread {
	
	final AlbumPageView view;
	
	PictureSaveThread(AlbumPageView owner) {
		view = owner;
	}
	
	@Override
	public void run() {
		try {
			// The EXIF writer is created only when absent and is then reused by later saves on the
			// same view.
			if (view.comment == null) view.comment = new CameraExifWriter(view.currentPath);
			if (view.inCamera) {
				File file = new File(view.currentPath);
				OutputStream stream = new FileOutputStream(file);
				view.bitmap.compress(Bitmap.CompressFormat.JPEG, view.settings.getImageQuality(), stream);
				stream.close();
				view.comment.writeExifToFile(view.currentPath, null, view.commentText);
				CameraManager.savePictureToGallery();
			} else {
	    		String savePath = view.appBean.getUploadPath() + "/" + view.currentItem.getParentPath();
	    		view.comment.writeExifToFile(view.currentPath, savePath, view.commentText);
				StorageManager storage = new StorageManager(view);
				String stored = storage.buildPutUrl(view.currentItem.getPath(), view.currentItem.getParentPath(), view.currentItem.getLocation());
				storage.addUploadItem(savePath, stored, "picture", String.valueOf(0), view.currentItem.getFlag());
				storage.closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This post sits outside the try, so the page runnable runs whether saving succeeded or
		// threw.
		view.handler.post(view.pageRunnable);
	}
}
