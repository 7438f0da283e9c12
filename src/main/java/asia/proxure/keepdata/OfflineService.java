/*
 * Keeps two in-memory lists of folders chosen for offline use, one personal and one shared, and
 * serves them to the rest of the app through static helpers. On first creation the lists come from
 * the folder database, or from serialized ".item" files when the database is empty; then two
 * worker threads and the sync controller start. Browsing code reads a virtual "/LOCALFOLDER" tree
 * through listChildren, copies cached files out through downloadShareFile, and checks favorite
 * link files through checkAndPrepareFile. refreshLists merges server listings into the lists and
 * syncItems marks entries changed or deleted. clearAll empties the lists and deletes the offline
 * data.
 */
package asia.proxure.keepdata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileUtils;
import asia.proxure.keepdata.util.FolderSortComparator;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderType;
import asia.proxure.shareserver.ShareFilter;
import asia.proxure.shareserver.ShareResponseParser;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * All state is static, so workers, adapters and static callers reach it without a service
 * reference. The path helpers and refreshLists need appBean and instance to be set first.
 */
public class OfflineService extends Service {
	
	/**
	 * Set in initialize or through setAppBean. buildFolderPath dereferences it, so every path
	 * helper needs it set.
	 */
	private static AppBean appBean = null;
	
	/**
	 * Download queue, recreated by each initialize call. addPending is the only method here that
	 * adds to it.
	 */
	static List<FolderInfo> pendingList = null;
	/**
	 * Recreated by initialize and handed out by getTaskList. clearAll empties it.
	 */
	static List<FolderInfo> taskList = null;
	
	private static DownloadWorker localObserver = null;
	private static ChangeCheckWorker shareObserver = null;
	
	static boolean started = false;
	
	private static OfflineSyncController updater = null;
	/**
	 * Assigned at the end of onCreate and cleared in onDestroy. refreshLists takes its context
	 * from this field, so it needs the service to be running.
	 */
	public static OfflineService instance = null;
	public static boolean syncing = false;
	public static boolean busy = false;
	
	/**
	 * Both lists are filled once in initialize and afterwards changed in place by refreshLists and
	 * clearAll. Lookups match on folder name.
	 */
	public static List<FolderInfo> folderList;
	public static List<FolderInfo> shareFolderList;
	
	/**
	 * When set, it receives an empty message with what 0 once initialize has started everything.
	 */
	public static Handler notifyHandler = null;
	/**
	 * Runs on the main looper and is given to OfflineItemAdapter during initialize.
	 */
	static Handler mainHandler = new ClearFilesHandler(Looper.getMainLooper());
	
	public static boolean enabled = false;
	
	public static long lastTime = 0;
	
	private static boolean refreshing = false;
	/**
	 * Starts true, is cleared in onCreate and is set again by clearAll. It decides whether
	 * onDestroy starts the cleanup thread and whether refreshLists writes folders to the database.
	 */
	private static boolean restartOnDestroy = true;
	/**
	 * Created once per process. Later service creations only reload its base URL through
	 * startShareServer.
	 */
	static ShareServerClient shareServer;
	
	/**
	 * Binding is not supported; the service only runs when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Setup runs only while no instance is recorded. Because instance is assigned last, a
		// caller that sees it non-null also finds the workers started.
		if (instance == null) {
			AppLog.logInfo("offline service start", "サービス起動");
			// 停止要求を解除し、接続先を読み込む
			setRestartOnDestroy(false);
			// The share server is prepared before initialize starts the workers and the sync
			// controller, so it is in place when they begin.
			startShareServer();
			initialize();
			instance = this;
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops both workers first. Any exception is printed so that the lifecycle call still
		// returns.
		try {
			if (localObserver != null)
				localObserver.stop();
			if (shareObserver != null)
				shareObserver.stop();
			
			instance = null;
			// A stop that was requested (logout) clears all offline data in a background thread.
			if (restartOnDestroy) {
				ServiceThread serviceThread = new ServiceThread(this);
				serviceThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the folder lists if needed, then starts the download worker, the change worker and the
	 * controller, and finally notifies notifyHandler. The lists must be ready before the workers
	 * start.
	 */
	private void initialize() {
		appBean = (AppBean) getApplication();
		// インスタンスを事前に取得しておく
		CommonUtils.getInstance();
		OfflineItemAdapter.handler = mainHandler;
		
		// フォルダ情報をデータベースから取得・または移行
		if (folderList == null || shareFolderList == null) {
			List foldersList = FolderInfo.loadFolders(getApplicationContext());
			// Migration path. When the database has no folders, each ".item" file in both folder
			// directories is written to the database and the lists are read back. For example, two
			// files in FOLDER and one in SHAREFOLDER produce three rows.
			if (foldersList == null || foldersList.size() == 0) {
				List folderItems1 = loadItems(FolderType.FOLDER);
				List folderItems2 = loadItems(FolderType.SHAREFOLDER);
				for (int i = 0; i < folderItems1.size(); i++) {
					FolderInfo folder = (FolderInfo) folderItems1.get(i);
					folder.replaceInDatabase(this);
				}
				for (int i = 0; i < folderItems2.size(); i++) {
					FolderInfo folder = (FolderInfo) folderItems2.get(i);
					folder.replaceInDatabase(this);
				}
				foldersList = FolderInfo.loadFolders(getApplicationContext());
			}
			
			List foldersList1 = new ArrayList();
			List foldersList2 = new ArrayList();
			
			// Splits the rows by type. Rows whose type is neither FOLDER nor SHAREFOLDER are
			// dropped.
			for (int i = 0; i < foldersList.size(); i++) {
				FolderInfo folderItem = (FolderInfo) foldersList.get(i);
				if (folderItem.getFolderType() == FolderType.FOLDER) {
					foldersList1.add(folderItem);
				} else if (folderItem.getFolderType() == FolderType.SHAREFOLDER) {
					foldersList2.add(folderItem);
				}
			}
			
			if (folderList == null) {
				folderList = foldersList1;
			}
			
			if (shareFolderList == null) {
				shareFolderList = foldersList2;
			}
		}
		
		// A new queue replaces any earlier one, so items queued before a restart are not kept.
		pendingList = new ArrayList();
		localObserver = new DownloadWorker(this);
		localObserver.start();
		
		taskList = new ArrayList();
		shareObserver = new ChangeCheckWorker(this);
		shareObserver.start();
		
		updater = new OfflineSyncController(this);
		updater.startMonitoring();
		
		if (notifyHandler != null) {
			notifyHandler.sendEmptyMessage(0);
		}
	}
	
	public void startShareServer() {
		if (shareServer == null) {
			shareServer = new ShareServerClient(this);
		} else {
			shareServer.initBaseUrl();
		}
	}
	
	/**
	 * Copies the file, then adds a "read" log entry only when the copy returns 0, offline logging
	 * is on and device storage is not low. The name logged is the last segment of dstPath. For
	 * example, dstPath "/t/a.txt" with parentPath "/docs" gives "a.txt" at "/docs/a.txt".
	 */
	public static int readFileWithLog(Context context, String srcPath, String dstPath, String parentPath) {
		int result = downloadShareFile(srcPath, dstPath);
		PrefStore store = new PrefStore(context);
		if (result == 0 && store.isOfflineLog() && !store.isDeviceStorageLow()) {
			StorageManager manager = new StorageManager(context);
			String name = dstPath.substring(dstPath.lastIndexOf("/") + 1);
			manager.addOfflineLog(false, "read", name, parentPath + "/" + name);
		}
		
		return result;
	}
	
	public static int downloadShareFile(String url, String file) {
		// An empty or null destination returns 0 and nothing is copied.
		if (file == null || file.equals("")) {
			return 0;
		}
		
		// The url is the path the offline list gave the entry, e.g. "/LOCALFOLDER/FILE/docs/a.txt":
		// index 2 is the type, and the entry with that path is copied from where DownloadWorker
		// saved it (under its id). Fewer than four parts returns -1.
		String[] arr = url.split("/");
		if (arr.length < 4) {
			return -1;
		}
		String type = arr[2];
		
		// Searches every personal folder's files for an exact resource-name match, and the first
		// match is copied. The source is the folder directory plus the entry's id: offline path P,
		// folder "docs" and id "12" give "P/FOLDER/docs/12". The copy buffer is 64*64 = 4096
		// bytes.
		if ("FILE".equals(type)) {
			for (int i = 0; i < folderList.size(); i++) {
				FolderInfo item = (FolderInfo) folderList.get(i);
				for (int j = 0; j < item.files.size(); j++) {
					CommFolderStatusHDP subitem = (CommFolderStatusHDP) item.files.get(j);
					if (subitem.getResourceName().equals(url)) {
						String src = buildFolderPath(item.getFolderType()) + "/" + item.getName() + "/" + subitem.getFolderId();
						int result = copyStream(src, file, 64, 64);
						return result;
					}
				}
			}
		}
		
		// Same lookup in the shared list. The files sit under the SHAREFOLDER directory.
		if ("SHAREFILE".equals(type)) {
			for (int i = 0; i < shareFolderList.size(); i++) {
				FolderInfo item = (FolderInfo) shareFolderList.get(i);
				for (int j = 0; j < item.files.size(); j++) {
					CommFolderStatusHDP subitem = (CommFolderStatusHDP) item.files.get(j);
					if (subitem.getResourceName().equals(url)) {
						String src = buildFolderPath(item.getFolderType()) + "/" + item.getName() + "/" + subitem.getFolderId();
						int result = copyStream(src, file, 64, 64);
						return result;
					}
				}
			}
		}
		
		// A path found in neither list also returns 0, the same value as a successful copy.
		return 0;
	}
	
	/**
	 * Returns 0 when the end of the source is reached, 8 when cancelled, -1 on any exception and
	 * 404 when the source does not exist. The buffer holds size * blockSize bytes.
	 */
	private static int copyStream(String src, String dst, int size, int blockSize) {
		// 中断された場合は 8 を返す
		int result = 8;
		try {
			File srcFile = new File(src);
			if (srcFile.exists()) {
				boolean isAlias = asia.proxure.keepdata.util.CommonUtils.isCacheFile(src);
				
				InputStream input = new FileInputStream(srcFile);
				File dstFile = new File(dst);
				// Creates any missing parent directories and an empty target. FileOutputStream
				// then truncates an existing target before writing.
				if (!dstFile.exists()) {
					File parentFile = dstFile.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					dstFile.createNewFile();
				}
				
				// For a cache file, one read of up to 8 bytes is discarded before copying starts.
				if (isAlias) {
					input.read(new byte[8]);
				}
				
				FileOutputStream output = new FileOutputStream(dst);
				byte[] buffer = new byte[size * blockSize];
				while (true) {
					int bytes = input.read(buffer);
					if (bytes == -1) {
						result = 0;
						break;
					}
					// The cancel flag is checked after each read and before writing, so the block
					// just read is not written and the result stays 8.
					if (ShareServerClient.cancelled) {
						break;
					}
					output.write(buffer, 0, bytes);
					// While a camera handler is registered, each written block adds its byte count
					// to ShareServerClient.cachedTime and sends that handler an empty message.
					if (HandlerRegistry.getCameraHandler() != null) {
						ShareServerClient.cachedTime += bytes;
						Message msg = new Message();
						HandlerRegistry.getCameraHandler().sendMessage(msg);
					}
				}
				output.flush();
				output.close();
				input.close();
				
				return result;
			}
			
		} catch (Exception e) {
			return -1;
		}
		
		return 404;
	}
	
	/**
	 * Passes the favorite path and all arguments to FileUtils.writeTextFileChecked and returns its
	 * result unchanged.
	 */
	public static int syncFile(Context context, String dstPath, String srcPath, boolean verifyAlias) {
		AppBean globals = (AppBean) context.getApplicationContext();
		int result = FileUtils.writeTextFileChecked(globals.getFavoritePath(), dstPath, srcPath, verifyAlias);
		
		return result;
	}
	
	public static AppBean getAppBean() {
		return appBean;
	}
	
	/**
	 * Checks a link file inside the favorite folder. Returns 17 outside that folder, 404 when the
	 * file is missing, 15 when it is over 1 MiB or has an empty fallback, 18 when the target
	 * folder is unknown or not offline, and -1 on any exception. On success the parsed info is
	 * stored with setPhoneBook.
	 */
	public static ShareState checkAndPrepareFile(Context context, String url) {
		ShareState response = new ShareState();
		if (!url.startsWith(getAppBean().getFavoritePath())) {
			response.setPosition(17);
			return response;
		}
		
		File srcFile = new File(url);
		if (!srcFile.exists()) {
			response.setPosition(404);
			return response;
		}
		
		// Only a file larger than 1024*1024 = 1,048,576 bytes is rejected; a file of exactly that
		// size passes.
		if (srcFile.length() > (1024 * 1024)) {
			response.setPosition(15);
			return response;
		}
		
		String content;
		try {
			content = FileUtils.readFile(url);
			ShareResponseParser parser = new ShareResponseParser();
			ShareFilter info = parser.parseLinkInfo(content);
			if ("".equals(info.getFallback())) {
				response.setPosition(15);
				return response;
			}
			
			// The fallback is listed as a folder, and a file entry matches when its id and the
			// last label segment agree in their first 24 characters. A label ending
			// "report-final-version-2.pdf" (26 characters) is compared as
			// "report-final-version-2.p".
			if (!info.isKindEligible()) {
				List matchList = listChildren(info.getFallback());
				for (int i = 0; i < matchList.size(); i++) {
					CommFolderStatusHDP item = (CommFolderStatusHDP) matchList.get(i);
					if (!item.isFolder()) {
						String shortName = info.getLabel().substring(info.getLabel().lastIndexOf("/") + 1);
						String subItemName = item.getFolderId();
						if (shortName.length() > 24) {
							shortName = shortName.substring(0, 24);
						}
						if (subItemName.length() > 24) {
							subItemName = subItemName.substring(0, 24);
						}
						if (shortName.equals(subItemName)) {
							response.getItems().add(item);
							break;
						}
					}
				}
				// When no file matches, the link file is deleted before 404 is returned.
				if (response.getItems().size() == 0) {
					deleteFile(context, url);
					response.setPosition(404);
					return response;
				}
			} else {
				FolderInfo matchItem = findFolderItem(info.getFallback());
				if (matchItem == null) {
					deleteFile(context, url);
					response.setPosition(18);
					return response;
				}
				if (!matchItem.getOffline()) {
					deleteFile(context, url);
					response.setPosition(18);
					return response;
				}
				if (matchItem.getOffline()) {
					// Removes the first "/LOCALFOLDER" from the fallback, so
					// "/LOCALFOLDER/FOLDER/docs/sub" becomes "/FOLDER/docs/sub". That path must
					// equal the folder's own resource name or that of one of the folder entries in
					// its files.
					String shortName = info.getFallback().replaceFirst("/LOCALFOLDER", "");
					if (!shortName.equals(matchItem.getResourceName())) {
						boolean matchesFolder = false;
						
						for (int i = 0; i < matchItem.files.size(); i++) {
							CommFolderStatusHDP item = (CommFolderStatusHDP) matchItem.files.get(i);
							if (item.isFolder()) {
								if (shortName.equals(item.getResourceName())) {
									matchesFolder = true;
									break;
								}
							}
						}
						
						if (!matchesFolder) {
							deleteFile(context, url);
							response.setPosition(18);
							return response;
						}
					}
				}
			}
			
			response.setPhoneBook(info);
		} catch (Exception e) {
			response.setPosition(-1);
		}
		
		return response;
	}
	
	/**
	 * Forwards to buildItemPath with the same arguments.
	 */
	static String access$400(FolderInfo arg1, String arg2) {
		return buildItemPath(arg1, arg2);
	}
	
	/**
	 * Reads each ".item" file in the type's directory with Java deserialization. A file that fails
	 * to read is printed and skipped, and a missing directory gives an empty list.
	 */
	private static List loadItems(FolderType type) {
		List<FolderInfo> folderList = new ArrayList<FolderInfo>();
		
		File localFolder = new File(buildFolderPath(type));
		if (!localFolder.exists() || !localFolder.isDirectory()) {
			return folderList;
		}
		
		File[] items = localFolder.listFiles();
		for (int i = 0; i < items.length; i++) {
			File item = items[i];
			if (item.getName().endsWith(".item")) {
				FileInputStream fis = null;
				ObjectInputStream ois = null;
				try {
					fis = new FileInputStream(item.getPath());
					ois = new ObjectInputStream(fis);
					FolderInfo folder = (FolderInfo) ois.readObject();
					folderList.add(folder);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (ois != null)
						try {
							ois.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
		}
		
		return folderList;
	}
	
	/**
	 * Builds the virtual offline tree for one path. OfflineItemAdapter.refreshItems runs first on
	 * every call, even when an empty list is returned.
	 */
	public static List listChildren(String link) {
		OfflineItemAdapter.refreshItems();
		
		List matchList = new ArrayList();
		if (!CarrierSettings.supportsLargeFiles)
			return matchList;
		
		// When offline mode is disabled, an empty list is returned.
		if (CommonUtils.getInstance().getDisableOffline()) {
			return matchList;
		}
		
		// The root lists the enabled roots, and the two type paths list their folders that are
		// marked offline.
		if (link.equals("/LOCALFOLDER")) {
			matchList = buildLocalFolders();
		} else if (link.equals("/LOCALFOLDER/.Favorite.")) {
			matchList = buildFavoriteList();
		} else if (link.equals("/LOCALFOLDER/FOLDER")) {
			for (int i = 0; i < folderList.size(); i++) {
				FolderInfo item = (FolderInfo) folderList.get(i);
				if (!item.getOffline()) {
					continue;
				}
				
				matchList.add(item.toCommFolderStatus());
			}
		} else if (link.equals("/LOCALFOLDER/SHAREFOLDER")) {
			for (int i = 0; i < shareFolderList.size(); i++) {
				FolderInfo item = (FolderInfo) shareFolderList.get(i);
				if (!item.getOffline()) {
					continue;
				}
				matchList.add(item.toCommFolderStatus());
			}
		} else if (link.startsWith("/LOCALFOLDER")) {
			FolderInfo foundItem = findFolderItem(link);
			if (foundItem != null) {
				String shortPath = link.substring(12);
				for (int i = 0; i < foundItem.files.size(); i++) {
					CommFolderStatusHDP subitem = (CommFolderStatusHDP) foundItem.files.get(i);
					if (shortPath.equals(subitem.getParentFolderId())) {
						assignParentInfo(subitem, foundItem);
						matchList.add(subitem);
					}
				}
			}
		}
		return matchList;
	}
	
	/**
	 * Passes the favorite path, key and value to CommonUtils.renameFile.
	 */
	public static void writeValue(Context context, String key, String value) {
		AppBean global = (AppBean) context.getApplicationContext();
		CommonUtils.renameFile(global.getFavoritePath(), key, value);
	}
	
	public static void setAppBean(AppBean appBean) {
		OfflineService.appBean = appBean;
	}
	
	/**
	 * Checks for the same object (identity, not equals) over a copy of the queue. A new item is
	 * set to WAIT before it is appended.
	 */
	public static void addPending(FolderInfo item) {
		
		for (FolderInfo pendingItem : new ArrayList<FolderInfo>(pendingList)) {
			if (pendingItem == item)
				return;
		}
		
		item.setStatus(SyncState.WAIT);
		pendingList.add(item);
	}
	
	/**
	 * Fills the owner name only when it is empty. The name taken from the item's own update fields
	 * can be replaced: the first sibling updated by the owner supplies it, and when none exists
	 * the final fallback is stored.
	 */
	private static void assignParentInfo(CommFolderStatusHDP item, FolderInfo parent) {
		if (item.getOwnerName() != null)
			return;
		
		if (item.getUpdateId().equals(item.getOwnerId())) {
			item.setOwnerName(item.getUpdateName());
		}
		
		for (int k = 0; k < parent.files.size(); k++) {
			CommFolderStatusHDP existingItem = (CommFolderStatusHDP) parent.files.get(k);
			if (item.getOwnerId().equals(existingItem.getUpdateId())) {
				item.setOwnerName(existingItem.getUpdateName());
				return;
			}
		}
		
		item.setOwnerName(CarrierSettings.getFontPath());
	}
	
	/**
	 * Follows parent links upward rather than down. The entry whose resource name equals root's
	 * parent id is added, then its own parent, stopping at the first match per level. For example,
	 * a parent "/FOLDER/docs/sub" adds that entry and then "/FOLDER/docs" if it is present.
	 */
	private static void collectChildren(CommFolderStatusHDP root, List allItems, asia.proxure.shareserver.SyncState state, List result) {
		for (int i = 0; i < allItems.size(); i++) {
			CommFolderStatusHDP subitem = (CommFolderStatusHDP) allItems.get(i);
			if (!subitem.getResourceName().equals(root.getParentFolderId()))
				continue;
			
			result.add(subitem);
			collectChildren(subitem, allItems, state, result);
			break;
		}
	}
	
	/**
	 * Asks the server for the top-level listing of the type. A non-zero position adds nothing.
	 * Non-folders and the four named special folders are skipped, and each remaining folder is
	 * wrapped as a FolderInfo of the given type.
	 */
	public static void collectFolders(FolderType type, List result) {
		ShareState response;
		if (type == FolderType.FOLDER) {
			response = shareServer.matchesStatusCode("/FOLDER", 8);
		} else {
			response = shareServer.matchesStatusCode("/SHAREFOLDER", 8);
		}
		if (response.getPosition() != 0) {
			return;
		}
		
		for (CommFolderStatusHDP item : (List<CommFolderStatusHDP>) response.getItems()) {
			if ("/FOLDER/.Favorite.".equals(item.getResourceName())) {
				continue;
			}
			if ("/FOLDER/.MySlide.".equals(item.getResourceName())) {
				continue;
			}
			if ("/FOLDER/.MEMO.".equals(item.getResourceName())) {
				continue;
			}
			if ("/FOLDER/.Trash.".equals(item.getResourceName())) {
				continue;
			}
			if (!item.isFolder()) {
				continue;
			}
			
			result.add(new FolderInfo(item, type));
		}
	}
	
	public static void setRefreshing(boolean refreshing) {
		OfflineService.refreshing = refreshing;
	}
	
	/**
	 * The fourth token is the folder name: "/LOCALFOLDER/FOLDER/docs/sub" splits into "",
	 * "LOCALFOLDER", "FOLDER", "docs", "sub", which gives "docs". Three tokens or fewer return
	 * null, and the first name match wins.
	 */
	private static FolderInfo findFolderItem(String link) {
		String[] tokens = link.split("/");
		if (tokens.length <= 3) {
			return null;
		}
		
		String name = tokens[3];
		
		FolderInfo result = null;
		if (link.startsWith("/LOCALFOLDER/FOLDER")) {
			for (int i = 0; i < folderList.size(); i++) {
				FolderInfo item = (FolderInfo) folderList.get(i);
				if (item.getName().equals(name)) {
					result = item;
					break;
				}
			}
		}
		if (link.startsWith("/LOCALFOLDER/SHAREFOLDER")) {
			for (int i = 0; i < shareFolderList.size(); i++) {
				FolderInfo item = (FolderInfo) shareFolderList.get(i);
				if (item.getName().equals(name)) {
					result = item;
					break;
				}
			}
		}
		
		return result;
	}
	
	static String buildItemPath(FolderInfo item, String file) {
		return buildFolderPath(item.getFolderType()) + "/" + item.getName() + "/" + file;
	}
	
	/**
	 * The offline path plus "/FOLDER" for the FOLDER type and "/SHAREFOLDER" for any other type.
	 */
	private static String buildFolderPath(FolderType type) {
		return appBean.getOfflinePath() + "/" +
			   (type == FolderType.FOLDER ? "FOLDER" : "SHAREFOLDER");
	}
	
	public static List getPendingList() {
		return pendingList;
	}
	
	public static void deleteFile(Context context, String url) {
		CommonUtils.deleteFile(url);
	}
	
	/**
	 * Empties the temp folder, where the large-file work files are kept.
	 */
	public static void deleteTempFiles() {
		if (appBean != null) {
			CommonUtils.deleteContents(appBean.getTempPath());
		}
	}
	
	public static void setRestartOnDestroy(boolean restartOnDestroy) {
		OfflineService.restartOnDestroy = restartOnDestroy;
	}
	
	public static List getTaskList() {
		return taskList;
	}
	
	/**
	 * Restarts controller monitoring, then refreshes on the caller's thread. That thread may sleep
	 * in one-second steps until shareFolderList exists.
	 */
	public static void reload(boolean partial) {
		updater.startMonitoring();
		refreshLists(partial);
	}
	
	public static boolean isRefreshing() {
		return refreshing;
	}
	
	/**
	 * Compares the folder's files with its folders by id, under the folder's lock so that calls on
	 * one FolderInfo run one at a time. Returns true on any difference. For example, files {A ts1,
	 * B} and folders {A ts2, C}: A changed, B deleted, C new; the folder ends MODIFY.
	 */
	static boolean syncItems(FolderInfo target) {
		synchronized (target) {
			List syncItems = new ArrayList(target.files);
			List syncFolders = new ArrayList(target.folders);
			List changeList = new ArrayList();
			List deletedItems = new ArrayList();
			boolean changed = false;
			asia.proxure.shareserver.SyncState status = asia.proxure.shareserver.SyncState.NORMAL;
			
			for (Iterator iterator = syncItems.iterator(); iterator.hasNext();) {
				CommFolderStatusHDP targetItem = (CommFolderStatusHDP) iterator.next();
				
				scanAll: {
					boolean found = false;
					for (Iterator iterator2 = syncFolders.iterator(); iterator2.hasNext();) {
						CommFolderStatusHDP foundItem = (CommFolderStatusHDP) iterator2.next();
						if (!foundItem.getFolderId().equals(targetItem.getFolderId()))
							continue;
						
						found = true;
						// A different timestamp marks the entry and its parent chain as changed.
						if (!foundItem.getTimeStamp().equals(targetItem.getTimeStamp())) {
							changeList.add(targetItem);
							collectChildren(targetItem, syncItems, asia.proxure.shareserver.SyncState.MODIFY, changeList);
							changed = true;
						}
						break scanAll;
					}
					
					// A file entry with no matching id is marked deleted, together with its parent
					// chain.
					if (!found) {
						status = asia.proxure.shareserver.SyncState.DELETED;
						deletedItems.add(targetItem);
						collectChildren(targetItem, syncItems, asia.proxure.shareserver.SyncState.DELETED, deletedItems);
						changed = true;
					}
				}
			}
			
			for (Iterator iterator = syncFolders.iterator(); iterator.hasNext();) {
				CommFolderStatusHDP serverItem = (CommFolderStatusHDP) iterator.next();
				
				removeScan: {
					boolean found = false;
					for (Iterator iterator3 = syncItems.iterator(); iterator3.hasNext();) {
						CommFolderStatusHDP localItem = (CommFolderStatusHDP) iterator3.next();
						if (!serverItem.getFolderId().equals(localItem.getFolderId())) {
							continue;
						}
						
						found = true;
						break removeScan;
					}
					
					// A folders entry with no file counterpart is not added itself. Only its
					// parent chain among the files is marked changed, and the folder status
					// becomes MODIFY.
					if (!found) {
						collectChildren(serverItem, syncItems, asia.proxure.shareserver.SyncState.MODIFY, changeList);
						status = asia.proxure.shareserver.SyncState.MODIFY;
						changed = true;
					}
				}
			}
			
			// Marks are applied after every entry is reset to NORMAL. Changes are applied after
			// deletions, so an entry in both lists ends as MODIFY.
			for (int i = 0; i < target.files.size(); i++) {
				CommFolderStatusHDP entry = (CommFolderStatusHDP) target.files.get(i);
				entry.setOfflineStatus(asia.proxure.shareserver.SyncState.NORMAL);
			}
			
			for (int i = 0; i < deletedItems.size(); i++) {
				CommFolderStatusHDP item = (CommFolderStatusHDP) deletedItems.get(i);
				item.setOfflineStatus(asia.proxure.shareserver.SyncState.DELETED);
			}
			
			for (int i = 0; i < changeList.size(); i++) {
				CommFolderStatusHDP item = (CommFolderStatusHDP) changeList.get(i);
				item.setOfflineStatus(asia.proxure.shareserver.SyncState.MODIFY);
				// Any changed entry makes the folder MODIFY. DELETED stays only when there were
				// deletions and nothing was changed or new.
				status = asia.proxure.shareserver.SyncState.MODIFY;
			}
			
			target.setOfflineStatus(status);
			
			return changed;
		}
	}
	
	/**
	 * Deletes only the direct children of the folder's directory. The directory itself is kept,
	 * and a subdirectory that still has contents fails File.delete.
	 */
	private static void clearDirectory(FolderInfo item) {
		File index = new File(getItemPath(item));
		if (index.exists() && index.isDirectory()) {
			File[] list = index.listFiles();
			for (int i = 0; i < list.length; i++) {
				list[i].delete();
			}
		}
	}

	/**
	 * Merges server folder listings into both lists by name and clears the directories of folders
	 * that were removed or are not offline. It then sorts the lists and rebuilds the sync queue.
	 */
	private static void refreshLists(boolean partial) {
		
		// 初期化が終わるまで待つ
		while (shareFolderList == null) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// リモートからフォルダリストを取得する
		List updatedFolderList = new ArrayList();
		List updatedShareFolderList = new ArrayList();
		// A partial refresh skips the server, so both updated lists become the current lists.
		// Nothing is removed or added; only offline clearing, sorting and queueing take effect.
		if (!partial) {
			collectFolders(FolderType.FOLDER, updatedFolderList);
			collectFolders(FolderType.SHAREFOLDER, updatedShareFolderList);
		}
		
		
		// 更新できなかった場合はキャッシュを使う
		if (updatedFolderList.size() == 0) {
			updatedFolderList = folderList;
		}
		if (updatedShareFolderList.size() == 0) {
			updatedShareFolderList = shareFolderList;
		}
		
		List removeList = new ArrayList();
		
		// 現在のフォルダリストに手動取得分とリモートで取得した差分を削除する
		for (Iterator iterator = folderList.iterator(); iterator.hasNext();) {
			FolderInfo folderItem = (FolderInfo) iterator.next();

			boolean found = false;
			for (Iterator iterator2 = updatedFolderList.iterator(); iterator2.hasNext();) {
				FolderInfo updatedFolderItem = (FolderInfo) iterator2.next();

				if (updatedFolderItem.getName().equals(folderItem.getName())) {
					found = true;
					break;
				}
			}

			// Removals are collected and applied after the loop so that folderList is not changed
			// while it is being iterated.
			if (!found) {
				clearDirectory(folderItem);
				folderItem.deleteFromDatabase(instance.getApplicationContext());
				removeList.add(folderItem);
			}
		}
		
		for (Iterator iterator = removeList.iterator(); iterator.hasNext();) {
			folderList.remove(iterator.next());
		}
		
		// フォルダリストを再構築
		for (Iterator iterator = updatedFolderList.iterator(); iterator.hasNext();) {
			FolderInfo folderItem = (FolderInfo) iterator.next();
			
			boolean k = false;
			for (Iterator iterator2 = folderList.iterator(); iterator2.hasNext();) {
				FolderInfo updatedFolderItem = (FolderInfo) iterator2.next();
				// On a name match the existing object stays in the list. The fresh object only
				// copies its folders, files and offline flag, and it is the fresh object that is
				// written to the database.
				if (folderItem.getName().equals(updatedFolderItem.getName())) {
					folderItem.folders = updatedFolderItem.folders;
					folderItem.files = updatedFolderItem.files;
					folderItem.setOffline(updatedFolderItem.getOffline());
					k = true;
					break;
				}
			}

			if (!folderItem.getOffline()) {
				clearDirectory(folderItem);
			}

			// The database is written only on a full refresh and only while no stop has been
			// requested.
			if (!isRestartOnDestroy() && !partial) {
				folderItem.replaceInDatabase(instance.getApplicationContext());
			}

			if (!k) {
				folderList.add(folderItem);
			}
		}
		
		removeList.clear();
		
		// Same removal and merge as above, for the shared list.
		for (Iterator iterator = shareFolderList.iterator(); iterator.hasNext();) {
			FolderInfo folderItem = (FolderInfo) iterator.next();
			boolean found = false;

			for (Iterator iterator2 = updatedShareFolderList.iterator(); iterator2.hasNext();) {
				FolderInfo updatedFolderItem = (FolderInfo) iterator2.next();
				if (updatedFolderItem.getName().equals(folderItem.getName())) {
					found = true;
					break;
				}
			}

			if (!found) {
				clearDirectory(folderItem);
				folderItem.deleteFromDatabase(instance.getApplicationContext());
				removeList.add(folderItem);
			}
		}
		
		for (Iterator iterator = removeList.iterator(); iterator.hasNext();) {
			shareFolderList.remove(iterator.next());
		}
		
		// フォルダリストを再構築
		for (Iterator iterator = updatedShareFolderList.iterator(); iterator.hasNext();) {
			FolderInfo nfolderItem = (FolderInfo) iterator.next();

			boolean k = false;
			for (Iterator iterator2 = shareFolderList.iterator(); iterator2.hasNext();) {
				FolderInfo oldFolderItem = (FolderInfo) iterator2.next();
				if (nfolderItem.getName().equals(oldFolderItem.getName())) {
					nfolderItem.folders = oldFolderItem.folders;
					nfolderItem.files = oldFolderItem.files;
					nfolderItem.setOffline(oldFolderItem.getOffline());
					k = true;
					break;
				}
			}

			if (!nfolderItem.getOffline()) {
				clearDirectory(nfolderItem);
			}

			if (!isRestartOnDestroy() && !partial) {
				nfolderItem.replaceInDatabase(instance.getApplicationContext());
			}

			if (!k) {
				shareFolderList.add(nfolderItem);
			}
		}
		
		// The lists are sorted only when non-empty. The sync queue is then rebuilt once both lists
		// are final.
		if (folderList != null && folderList.size() > 0)
			Collections.sort(folderList, new FolderSortComparator(appBean.getApplicationContext()));
		
		if (shareFolderList != null && shareFolderList.size() > 0)
			Collections.sort(shareFolderList, new FolderSortComparator(appBean.getApplicationContext()));
		
		OfflineSyncController.queueSyncItems();
	}
	
	public static boolean isRestartOnDestroy() {
		return restartOnDestroy;
	}
	
	static String getItemPath(FolderInfo item) {
		return buildFolderPath(item.getFolderType()) + "/" + item.getName();
	}
	
	/**
	 * Adds the personal root, then the shared root, each only when enabled. The favorite root is
	 * added only when at least one of them was added.
	 */
	private static List buildLocalFolders() {
		List result = new ArrayList();
		
		if (CommonUtils.getInstance().getUseOfflineMyFolder()) {
			CommFolderStatusHDP item = new CommFolderStatusHDP();
			item.setName(ResourceHelper.getPersonalRootLabel(appBean.getApplicationContext()));
			item.setFileType("folder");
			item.setFolderId("/LOCALFOLDER/FOLDER");
			item.setResourceName("/LOCALFOLDER/FOLDER");
			item.setOfflineMode(true);
			result.add(item);
		}

		if (CommonUtils.getInstance().getUseOfflineShareFolder()) {
			CommFolderStatusHDP item = new CommFolderStatusHDP();
			item.setName(ResourceHelper.getShareRootLabel(appBean.getApplicationContext()));
			item.setFileType("folder");
			item.setFolderId("/LOCALFOLDER/SHAREFOLDER");
			item.setResourceName("/LOCALFOLDER/SHAREFOLDER");
			item.setOfflineMode(true);
			result.add(item);
		}

		if (result.size() > 0) {
			CommFolderStatusHDP item = new CommFolderStatusHDP();
			item.setName(ResourceHelper.getFavoriteRootLabel(appBean.getApplicationContext()));
			item.setFileType("folder");
			item.setFolderId("/LOCALFOLDER/.Favorite.");
			item.setResourceName("/LOCALFOLDER/.Favorite.");
			item.setOfflineMode(true);
			result.add(item);
		}
		return result;
	}
	
	/**
	 * One entry for each direct child of the favorite folder, with the absolute path as id and
	 * resource name. A missing folder makes listFiles return null, which gives an empty list.
	 */
	private static List buildFavoriteList() {
		List list = new ArrayList();
		String target = getAppBean().getFavoritePath();
		File targetFile = new File(target);
		File[] files = targetFile.listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				CommFolderStatusHDP item = new CommFolderStatusHDP();
				item.setName(file.getName());
				item.setParentFolderId(file.getParent());
				item.setFolderId(file.getPath());
				item.setResourceName(file.getPath());
				// Every entry is marked as a local (offline) entry, including plain files. Only the
				// type string and the size, date and owner fields tell folders and files apart.
				item.setOfflineMode(true);
				if (file.isDirectory()) {
					item.setFileType("folder");
				} else {
					item.setFileType("file");
					item.setFileSize(String.valueOf(file.length()));
					item.setDate(CommonUtils.formatHttpDate(file.lastModified()));
					item.setOwnerId(CarrierSettings.getFontName());
					item.setOwnerName(CarrierSettings.getFontPath());
				}
				list.add(item);
			}
		}
		
		return list;
	}
	
	/**
	 * Sets restartOnDestroy first, so the next onDestroy starts the cleanup thread and
	 * refreshLists stops writing to the database. A database error is printed and close still
	 * runs.
	 */
	public static void clearAll() {
		setRestartOnDestroy(true);
		
		FolderDatabase db = new FolderDatabase(appBean.getApplicationContext());
		try {
			db.clearAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		
		// The lists are emptied in place rather than set to null. A later initialize in the same
		// process therefore keeps the empty lists and does not reload them from the database.
		if (pendingList != null)
			pendingList.clear();
		if (taskList != null)
			taskList.clear();
		if (folderList != null)
			folderList.clear();
		if (shareFolderList != null)
			shareFolderList.clear();
		if (CommonUtils.getInstance() != null)
			CommonUtils.getInstance().deleteConfigFile();
		if (getAppBean() != null)
			CommonUtils.deleteFolder(getAppBean().getOfflinePath(), true);
	}

	
}
