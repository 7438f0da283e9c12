/*
 * Coordinates copying and moving the selected items to a share-server folder. The public start
 * methods set folderPath or mode, create a fresh ShareServerClient, show a progress dialog and
 * start a worker thread. Each worker fills shared fields such as resultCode, messages, items or
 * folderStatus, then posts one of the runnable fields to the handler. There the UI follow-up shows
 * dialogs or calls the ResultListener. The selection itself lives in a static SelectionState
 * shared by all instances.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareServerClient;

import java.util.HashMap;
import java.util.List;

/**
 * Runs copy and move operations of the selected items on the share server.
 */
public class ShareOperationController {

	/**
	 * Set from outside through setCurrentPath. Read by isSameOperation and used as the location
	 * named in the Deleted message.
	 */
	private static String currentPath = null;

	/**
	 * Shared by every controller instance and by the static helpers.
	 */
	static SelectionState selection = new SelectionState();

	ShareServerClient shareClient;
	List folderList;

	/**
	 * Records for the current pass: the static selection list itself after startOperation, or the
	 * caller's list after startProcess.
	 */
	List items = null;
	/**
	 * ItemProcessThread treats 10 and 24 specially and sends any other value down the
	 * copy-with-current-user path.
	 */
	int mode = 10;
	/**
	 * Per-pass problem lists; each key, such as "Exsit" or "Deleted", maps to a StringBuffer of
	 * bullet lines.
	 */
	HashMap messages = null;
	/**
	 * Records that returned 409, added by messageForStatus for the overwrite step.
	 */
	List existingItems = null;
	String folderPath = "";
	/**
	 * "1" or "0" from startOperation; the default permission in buildParams.
	 */
	String sharedFlag = "0";
	/**
	 * Sent with copy calls: "1" normally, "0" on an overwrite pass, and "2" once a folder record
	 * is seen.
	 */
	String sendFlag = "1";
	/**
	 * Every start path checks for null before showing one, and every follow-up dismisses the
	 * dialog and sets the field back to null.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Bound to the thread that builds the controller, so the runnables that workers post run
	 * there.
	 */
	final Handler handler = new Handler();
	/**
	 * Written by the worker threads and read by the posted runnables.
	 */
	int resultCode = 0;
	ResultListener resultListener = null;
	Context context;
	String sourceName = "";
	String targetName = "";

	/**
	 * Each runnable ends one worker: finishRunnable follows FolderListThread, completeRunnable
	 * ItemProcessThread, errorRunnable ExistenceCheckThread, and confirmRunnable
	 * FolderStatusThread.
	 */
	final Runnable finishRunnable = new DismissAndReportRunnable(this);
	final Runnable completeRunnable = new CompletionRunnable(this);

	final Runnable errorRunnable = new ErrorToastRunnable(this);

	/**
	 * Existing target entry found by FolderStatusThread; null means none was stored.
	 */
	CommFolderStatusHDP folderStatus = null;


	final Runnable confirmRunnable = new ConfirmDialogRunnable(this);

	public ShareOperationController(Context context) {
		this.context = context;
	}

	/**
	 * Maps a failed status to a message key, and a 409 also records the item in existingItems. A
	 * null return tells ItemProcessThread to stop its loop.
	 */
	String messageForStatus(int status, FileInfo record) {
		if (status == 404) {
			return "Deleted";
		}
		if (status == 409) {
			existingItems.add(record);
			return "Exsit";
		}
		if (status == 410) {
			return "Changed";
		}
		if (status == 4092 || status == 4093) {
			return "Copying";
		}
		return null;
	}

	public static List getItems() {
		return selection.getItems();
	}

	public static void setCurrentPath(String path) {
		currentPath = path;
	}

	/**
	 * With forceOverwrite false, a single OK button continues to the existing-item step. With
	 * true, Overwrite reruns the pass and Cancel does nothing.
	 */
	void showDialog(String message, boolean forceOverwrite) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(ResourceHelper.getConfirmTitleId());
		dialog.setMessage(message);
		if (!forceOverwrite) {
			dialog.setPositiveButton(ResourceHelper.getOkButtonId(), new ExistClickListener(this));
		} else {
			dialog.setPositiveButton(ResourceHelper.getOverwriteButtonId(), new OverwriteClickListener(this));
			dialog.setNegativeButton(ResourceHelper.getCancelButtonId(), null);
		}
		dialog.show();
	}

	public static void applySelection(List items, int mode, boolean enabled) {
		selection.setItems(items);
		selection.setMode(mode);
		selection.setEnabled(enabled);
	}

	/**
	 * Returns true only when a selection exists and its mode equals requestedMode; with the
	 * selection disabled, checks on the first item can refuse first. Example: a folder
	 * /SHAREFOLDER/a/x, currentPath /SHAREFOLDER/a/y and target /SHAREFOLDER/b/z trim to
	 * /SHAREFOLDER/a and /SHAREFOLDER/b, so the result is false.
	 */
	public static boolean isSameOperation(int requestedMode, String targetFolder, String shareFlag) {
		boolean modeMatch = false;
		if (selection.getItems() != null && selection.getItems().size() != 0) {
			FileInfo record = (FileInfo) getItems().get(0);
			if (!selection.isEnabled()) {
				if (targetFolder.equals(record.getLocation())) {
					return false;
				}
				// A folder cannot go into itself or any descendant, tested by path prefix.
				if (record.isFolder() && targetFolder.startsWith(record.getPath())) {
					return false;
				}
				// From inside /SHAREFOLDER, a folder may move only within the same first two
				// segments. currentPath must have been set beforehand for this check.
				if (record.isFolder() && currentPath.startsWith("/SHAREFOLDER") && !trimToThreeSegments(targetFolder).equals(trimToThreeSegments(currentPath))) {
					return false;
				}
				if (record.isFolder() && "3".equals(shareFlag)) {
					return false;
				}
			}
			modeMatch = selection.getMode() == requestedMode;
		}
		return modeMatch;
	}

	/**
	 * True when the entry belongs to someone other than CarrierSettings.getFontName() and has edit
	 * permission "0", or when a different user holds its lock. && binds tighter than ||, so either
	 * test alone is enough.
	 */
	boolean isProtected(String ownerId, String editPermission, String lockUserId) {
		return !ownerId.equals(CarrierSettings.getFontName()) && "0".equals(editPermission) || !"".equals(lockUserId) && !CarrierSettings.getFontName().equals(lockUserId);
	}

	/**
	 * Builds the four extra values for a server call. Mode 24 passes the record's action flag,
	 * share target and share type, with a null fourth value. Otherwise a checked record reuses the
	 * owner data copied in by ExistenceCheckThread, an unchecked one uses the current identity and
	 * the current HTTP date, and the fourth value is the permission.
	 */
	String[] buildParams(FileInfo record, int mode) {
		String[] params = new String[] {"", "", "", ""};
		if (mode == 24) {
			params[0] = record.getActionFlag();
			params[1] = record.getShareTarget();
			params[2] = record.getShareType();
			params[3] = null;
		} else {
			String permission = sharedFlag;
			if (record.isChecked()) {
				params[0] = record.getOwnerId();
				params[1] = record.getParentId();
				params[2] = record.getName();
				// Records owned by someone else keep their own edit permission instead of
				// sharedFlag.
				if (!record.isOwnedByMe()) {
					permission = record.getFlag();
				}
			} else {
				params[0] = CarrierSettings.getFontName();
				params[1] = CarrierSettings.getFontPath();
				params[2] = CommonUtils.getHttpDateNow();
			}
			// A folder record with the selection disabled leaves the fourth value null, as in mode
			// 24.
			if (!selection.isEnabled() && record.isFolder()) {
				params[3] = null;
			} else {
				params[3] = permission;
			}
		}
		return params;
	}

	/**
	 * Keeps at most the first two non-empty segments, because index 0 is the empty part before the
	 * leading slash. "/SHAREFOLDER/a/b" splits into "", "SHAREFOLDER", "a", "b" and becomes
	 * "/SHAREFOLDER/a".
	 */
	private static String trimToThreeSegments(String path) {
		String[] parts = path.split("/");
		String result = "";
		for (int i = 0; i < parts.length; i++) {
			if (i < 3 && !"".equals(parts[i])) {
				result = result + "/" + parts[i];
			}
		}
		return result;
	}

	/**
	 * Queues the first selected item for upload instead of sending it now. The store name is the
	 * local path of folderPath plus the item's parent path, with a "PUT:" and folderId prefix when
	 * an existing entry is overwritten. With a listener set, the selection is cleared and -1 is
	 * reported.
	 */
	final void sendPutRequest(String folderId, String permission) {
		StorageManager db = new StorageManager(context);
		String storeName = db.toFilePath(folderPath) + ((FileInfo) getItems().get(0)).getParentPath();
		if (folderId != null) {
			storeName = "PUT" + ":" + folderId + ":" + storeName;
		}
		db.addUploadItem(((FileInfo) getItems().get(0)).getFullPath(), storeName, "other_app", "0", permission);
		db.closeDatabase();
		if (resultListener != null) {
			getItems().clear();
			resultListener.onStatus(-1);
		}
	}

	/**
	 * Requires a non-empty selection, since get(0) on an empty list throws.
	 */
	public static boolean isSharedFolderItem() {
		FileInfo record = (FileInfo) getItems().get(0);
		return !selection.isEnabled() && record.isFolder();
	}

	/**
	 * Handles the items that returned "Exsit". In mode 24, or for a target outside /SHAREFOLDER,
	 * items is replaced by existingItems and the overwrite dialog lists them. For a /SHAREFOLDER
	 * target, ExistenceCheckThread re-checks permissions on the server first.
	 */
	final void retryExisting() {
		if (mode == 24) {
			// After startOperation, items is the static selection list, so clearing it empties the
			// selection as well.
			items.clear();
			items = existingItems;
			showDialog(ResourceHelper.getCopyExistedMessage(context, ((StringBuffer) messages.get("Exsit")).toString()), true);
		} else if (!folderPath.startsWith("/SHAREFOLDER") || !messages.containsKey("Exsit")) {
			items.clear();
			items = existingItems;
			showDialog(ResourceHelper.getCopyExistedMessage(context, ((StringBuffer) messages.get("Exsit")).toString()), true);
		} else {
			if (progressDialog == null) {
				progressDialog = DialogHelper.showNetProgress(context);
			}
			(new ExistenceCheckThread(this)).start();
		}
	}

	/**
	 * OK leads to RetryClickListener, which moves on to any "Exsit" items.
	 */
	final void showNoPermission() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(ResourceHelper.getConfirmTitleId());
		dialog.setMessage(ResourceHelper.getCopyNoPermissionMessage(context, ((StringBuffer) messages.get("NoPermission")).toString()));
		dialog.setPositiveButton(ResourceHelper.getOkButtonId(), new RetryClickListener(this));
		dialog.create().show();
	}

	/**
	 * Joins the ShortCut, Deleted, Changed and Copying sections in that order, with a blank line
	 * between them. "Exsit" and "NoPermission" are never included, so an empty result means only
	 * such keys were present.
	 */
	final StringBuffer buildResultMessage() {
		StringBuffer message = new StringBuffer();

		if (messages.containsKey("ShortCut")) {
			message.append(ResourceHelper.getCopyNoShortcutMessage(context, ((StringBuffer) messages.get("ShortCut")).toString()));
		}
		if (messages.containsKey("Deleted")) {
			if (!"".equals(message.toString())) {
				message.append("\n\n");
			}
			// The Deleted text names the location resolved from currentPath in the default album
			// mode.
			String location = ResourceHelper.resolvePath(context, currentPath, AlbumMode.DEFAULT_MODE);
			message.append(ResourceHelper.getItemNoLongerLocatedMessage(context, location, ((StringBuffer) messages.get("Deleted")).toString()));
		}
		if (messages.containsKey("Changed")) {
			if (!"".equals(message.toString())) {
				message.append("\n\n");
			}
			message.append(ResourceHelper.getSharefolderChangedMessage(context, ((StringBuffer) messages.get("Changed")).toString(), mode));
		}
		if (messages.containsKey("Copying")) {
			if (!"".equals(message.toString())) {
				message.append("\n\n");
			}
			message.append(ResourceHelper.getCopyingWaitMessage(context, true));
			message.append("\n" + ((StringBuffer) messages.get("Copying")).toString());
		}
		return message;
	}

	/**
	 * Single-item path: looks up the existing target before deciding how to upload.
	 */
	private void fetchFolderStatus() {
		if (progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(context);
		}
		(new FolderStatusThread(this)).start();
	}

	public void setResultListener(ResultListener listener) {
		resultListener = listener;
	}

	public void setExtraParams(String source, String target) {
		sourceName = source;
		targetName = target;
	}

	/**
	 * Starts a transfer of the static selection to targetFolder, with flag setting sharedFlag to
	 * "1" or "0".
	 */
	public void startOperation(String targetFolder, boolean flag, List list) {
		folderPath = targetFolder;
		sharedFlag = flag ? "1" : "0";
		shareClient = new ShareServerClient(context);

		// A single selected item whose isChecked2() is true goes to the upload queue through
		// FolderStatusThread. Otherwise items becomes the selection list itself and
		// ItemProcessThread sends each record.
		if (getItems().size() == 1 && ((FileInfo) getItems().get(0)).isChecked2()) {
			fetchFolderStatus();
		} else {
			if (progressDialog == null) {
				progressDialog = DialogHelper.showNetProgress(context);
			}
			resultCode = 0;
			items = getItems();
			(new ItemProcessThread(this)).start();
		}
	}

	/**
	 * Runs a pass over a caller-supplied list in the given mode, leaving folderPath and sharedFlag
	 * as they were.
	 */
	public void startProcess(List items, int mode) {
		this.mode = mode;
		shareClient = new ShareServerClient(context);

		if (progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(context);
		}
		resultCode = 0;
		this.items = items;
		(new ItemProcessThread(this)).start();
	}

	/**
	 * FolderListThread stores the /SHAREFOLDER list in folderList, and finishRunnable hands it to
	 * the listener.
	 */
	public void loadFolderList() {
		if (progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(context);
		}
		shareClient = new ShareServerClient(context);
		resultCode = 0;
		(new FolderListThread(this)).start();
	}
}
