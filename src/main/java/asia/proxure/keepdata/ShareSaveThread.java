/*
 * Worker thread for a FileMoveHelper job that serializes the job's slide list, writes it to the
 * temp folder and queues it in the upload log. It then publishes a ShareState in job.result and
 * posts the error or done task to the job's handler; an empty list skips the write and still posts
 * done.
 */
package asia.proxure.keepdata;

import android.app.Activity;

import java.util.List;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.FileUtils;
import asia.proxure.shareserver.ShareFolder;
import asia.proxure.shareserver.ShareState;
import asia.proxure.shareserver.SlideInfo;

/**
 * ファイル保存 (書き込み)
 *
 */
class ShareSaveThread extends Thread {

	final FileMoveHelper job;

	ShareSaveThread(FileMoveHelper parent) {
		this.job = parent;
	}

	@Override
	public void run() {
		int status = 0;
		SlideInfo data = new SlideInfo();
		String fileName, fileKey;
		final List itemList = job.buildSlideList(data);
		AppBean global = null;
		if (itemList.size() > 0) {
			final String newJson = data.toXml(itemList);
			if (job.action == EditAction.SAVE_AS_SLIDE) {
				fileName = job.fileName;
				
				// e.g. fileName a.xml gives /FOLDER/.MySlide./a.xml, which the replacements below
				// turn into /FILE/.MySlide./a.xml.
				fileKey = "/FOLDER/.MySlide" + ".";
				fileKey += "/" + job.fileName;
			}
			else {
				ShareFolder rootSrc = job.lastResult.getRootItem();
				fileName = job.lastResult.getCursor();
				
				fileKey = rootSrc.getTitle() + "/" + job.lastResult.getCursor();
			}
			// Only the first match of each prefix is replaced, and replaceFirst treats its pattern
			// as a regular expression.
			fileKey = fileKey.replaceFirst("/FOLDER", "/FILE");
			fileKey = fileKey.replaceFirst("/SHAREFOLDER", "/SHAREFILE");

			// job.context must be an Activity whose application is an AppBean, or these casts
			// throw.
			global = (AppBean) ((Activity) job.context).getApplication();

			status = FileUtils.writeTextFile(global.getTempPath(), fileName, newJson);

			// キャッシュに保存が成功した場合は、アップロードログにファイルを追加する
			if (status == 0) {
				StorageManager storeLog = new StorageManager(job.context);
				
				// Defaults to 1; for save mode 0 the key is rebuilt as a put URL and this takes
				// the root's child count.
				String endMillis = "1";
				if (job.saveMode == "0") {
					ShareFolder rootSrc = job.lastResult.getRootItem();
					fileKey = storeLog.buildPutUrl(rootSrc.getId(), fileName, rootSrc.getTitle());
					endMillis = rootSrc.getChildCount();
				}
				
				storeLog.addUploadItem(global.getTempPath() + "/" + fileName, fileKey,
						"slide", job.saveMode, endMillis);
				storeLog.closeDatabase();
			}
		}

		job.result = new ShareState();
		job.result.setRootItem(job.lastResult.getRootItem());
		job.result.setCursor(job.lastResult.getCursor());
		
		if (job.action == EditAction.SAVE_AS_SLIDE) {
			job.result.setGroups(job.lastResult.getGroups());
		}
		else {
			job.result.setGroups(itemList);
		}

		job.result.setPosition(status);

		// The position holds the write status here, and a done result for an external target is
		// changed to 999.
		if (status != 0) {
			job.handler.post(job.errorTask);
		}
		else {
			if (FileTypes.isExternalFile(job.targetPath)) {
				job.result.setPosition(999);
			}
			job.handler.post(job.doneTask);
		}
	}	

}
