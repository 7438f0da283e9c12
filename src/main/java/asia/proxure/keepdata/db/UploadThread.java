/*
 * Runs a low-priority worker that drains the pending-upload queue kept by StorageManager, sending
 * each file through ShareServerClient and, on success, deleting the queue entry and the local
 * file. A semaphore gates the loop. start releases permits to cover queued items, and the worker
 * takes one per success or blocks on one when the queue is empty, so new work is signalled with
 * releasePermit. Fatal codes and stop end the loop, and other failures retry after 30 seconds.
 */
package asia.proxure.keepdata.db;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.ChunkedFile;
import asia.proxure.shareserver.ShareServerClient;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;

public class UploadThread implements Runnable {

	public static String currentFileName = "";
	public static float progress = 0;
	public static boolean stopRequested = false;
	/**
	 * Fair and initially empty: each permit stands for one queued item, and permitCount mirrors
	 * releases minus acquisitions so start can top it up.
	 */
	private static final Semaphore permits= new Semaphore(0, true);
	private static int permitCount = 0;
	private static Handler callbackHandler = null;
	private volatile Thread worker;
	Context context;
	PrefStore session = null;
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper, and the
	 * worker's posted tasks run there.
	 */
	private final Handler handler = new Handler();

	public UploadThread(Context ctx) {
		this.context = ctx;
		this.session = new PrefStore(ctx);
	}

	public static void setCallbackHandler(Handler handler)
	{
		callbackHandler = handler;
	}

	public static Handler getCallbackHandler()
	{
		return callbackHandler;
	}

	private void stopWithError(final int errorCode) {
		stop();
		handler.post(new UploadErrorTask(this, errorCode));
	}

	/**
	 * Notifies observers with what=1, then consumes the permit this item held; if none is left,
	 * the call blocks until releasePermit is called or stop interrupts it.
	 */
	private void onUploadSuccess(VersionInfo item) {
		StorageManager storageManager = new StorageManager(context);
		storageManager.deleteUploadItem(item.getLevel());
		CommonUtils.deleteFile(item.getName());

		if (callbackHandler != null) {
			Message msg = new Message();
			msg.what = 1;
			callbackHandler.sendMessage(msg);
		}
		handler.post(new UploadDoneTask(this));
		acquirePermit();
	}

	public static void releasePermit() {
		permits.release();
		permitCount++;
		AppLog.logInfo("UploadThread", "アップロードへ通知権限解放:" + permitCount);
	}

	private void waitBeforeRetry() {
		try {
			Thread.sleep(30 * 1000);
		} catch (final InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * On interrupt, permitCount is left unchanged and the method returns, so the caller goes on
	 * and the loop re-checks its stop conditions.
	 */
	private static void acquirePermit() {
		try {
			permits.acquire();
			permitCount--;
			AppLog.logInfo("UploadThread", "アップロードへ通知権限取得:" + permitCount);
		} catch (InterruptedException e) {
			AppLog.logError("UploadThread", "アップロードへ通知権限取得は失敗しました。");
		}
	}

	/**
	 * Returns 0 on success and also when the local file is gone, so run drops that entry; -1 when
	 * storage is unmounted or anything throws; otherwise the server status code.
	 */
	public int uploadFile(VersionInfo item) {
		int result = 0;

		try {
			boolean rclone = true;
			boolean sdcard = CommonUtils.isExternalStorageMounted();
			if (sdcard == false) {
				AppLog.logError("UploadThread", "SdCard is not found ");
				result = -1;
			} else {
				StorageManager storageManager = null;
				String filePath = item.getName();
				String uploadPath = item.getBuild();

				File file = new File(filePath);
				if (file.exists()) {
					ChunkedFile chunkedFile = new ChunkedFile(filePath);
					progress = 0;
					final ShareServerClient client = new ShareServerClient(context);
					// A build string of the form PUT:<path>:<target> is split on colons. For
					// example, "PUT:/a/b:/x/y/photo.jpg" gives upload path /a/b and name
					// photo.jpg, and the rclone flag is turned off.
					if (uploadPath.startsWith("PUT:")) {
						String[] parts = uploadPath.split(":");
						uploadPath = parts[1];
						currentFileName = parts[2].substring(parts[2].lastIndexOf("/") + 1);
						rclone = false;
					} else {
						currentFileName = uploadPath.substring(uploadPath.lastIndexOf("/") + 1);
					}
					if (callbackHandler != null) {
						final Message msg = new Message();
						msg.what = -1;
						callbackHandler.sendMessage(msg);
					}
					result = client.uploadFile(uploadPath, item.getMajor(), item.getMinor(), chunkedFile, rclone);
					// A 410 on a PUT entry retries once against the target part, with major "2"
					// and the rclone flag on.
					if (result == 410 && rclone == false) {
						uploadPath = item.getBuild().split(":")[2];
						result = client.uploadFile(uploadPath, "2", item.getMinor(), chunkedFile, true);
					}
					// no folder case
					if (result == 410) {
						// On a second 410 the destination is rebuilt from the item's date kind,
						// saved back to the queue, and tried once more.
						file = new File(item.getName());
						if ("slide".equals(item.getDate())) {
							storageManager = new StorageManager(context);
							item.setBuild(storageManager.toFilePath("/FOLDER/.MySlide.") + file.getName());
							storageManager.updateUploadItem(item);
						} else {
							ShareFolderPath pathinfo = new ShareFolderPath();
							if ("picture".equals(item.getDate())) {
								pathinfo.setIndex(0);
							} else if ("memo".equals(item.getDate())) {
								pathinfo.setIndex(1);
							} else if ("audio".equals(item.getDate())) {
								pathinfo.setIndex(2);
							}
							pathinfo.setMode(1);
							pathinfo.setPath("");
							new StorageManager(context).updateFolderEntry(pathinfo);
							storageManager = new StorageManager(context);
							item.setBuild(storageManager.getFolderPath(pathinfo.getIndex()) + file.getName());
							storageManager.updateUploadItem(item);
						}
						result = client.uploadFile(item.getBuild(), item.getMajor(), item.getMinor(), chunkedFile, true);
					}
				} else {
					AppLog.logError("UploadThread", "File not found " + filePath);
					result = 0; // delete file !
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * With 5 queued items and permitCount 2, diff is 3, so three permits are released and the new
	 * worker won't block while items remain.
	 */
	public synchronized void start() {
		if (worker != null) {
			stop();
		}
		StorageManager storageManager = new StorageManager(context);
		int size = storageManager.getUploadItems().size();
		int diff = size - permitCount;
		if (diff > 0) {
			AppLog.logInfo("UploadThread", "Upload権限解放件数:" + diff);
			for (int i = 0; i < diff; i++) {
				releasePermit();
			}
		}
		stopRequested = false;
		worker = new Thread(this);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
		AppLog.logInfo("UploadThread", "uploadThread start!");
		handler.post(new UploadStartTask(this));
	}

	/**
	 * Nulling worker makes the running loop fail its identity check, and the interrupt wakes it
	 * from a sleep or a permit wait.
	 */
	public synchronized void stop() {
		if (worker != null) {
			stopRequested = true;
			worker.interrupt();
			worker = null;
			AppLog.logInfo("UploadThread", "uploadThread stop!");
		}
	}

	@Override
	public void run() {
		while (stopRequested == false && worker == Thread.currentThread()) {
			boolean connected = DialogHelper.isNetworkConnected(context);
			if (connected == false) {
				AppLog.logInfo("UploadThread", "圏外状態なので、ファイルアップ待ち…");
				waitBeforeRetry();
			} else {
				StorageManager storageManager = new StorageManager(context);
				List<VersionInfo> uploadItemList = storageManager.getUploadItems();
				Integer sum = uploadItemList.size();
				// After the permit is taken, sum is still 0, so the for loop is skipped and the
				// queue is re-read on the next pass.
				if (sum == 0) {
					AppLog.logInfo("UploadThread", "No Upload Data, Sleep");
					acquirePermit();
				} else {
					if (session.isSignedIn() == false) {
						stopWithError(8);
						break;
					}
				}
				boolean uploaded = false;
				for (int i = 0; i < sum && stopRequested == false && worker == Thread.currentThread(); i++) {
					connected = DialogHelper.isNetworkConnected(context);
					if (connected == false) {
						waitBeforeRetry();
						break;
					}
					VersionInfo item = uploadItemList.get(i);
					AppLog.logInfo("UploadThread", "Upload File:" + item.getName());
					int uploadResult = uploadFile(item);
					// upload success
					if (uploadResult == 0) {
						onUploadSuccess(item);
					} else {
						uploaded = true;
						// These codes stop the worker and report the error; any other failure
						// leaves the item queued for a retry after the pause.
						if (uploadResult == 401
								|| uploadResult == 406
								|| uploadResult == 507) {
							stopWithError(uploadResult);
							return;
						}
					}
				}
				if (uploaded) {
					waitBeforeRetry();
				}
			}
		}
	}
}
