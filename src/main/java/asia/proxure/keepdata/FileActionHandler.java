/*
 * Coordinates rename, lock and share operations for one screen and holds the state that its worker
 * threads and callbacks share. Methods here set operationType, targets and paths, show a progress
 * dialog, then start a worker. The worker's result reaches the UI through handler posts of
 * successTask or errorTask, which read resultCode, errorMessages and listener back from this
 * object. showActionChooser and showRenameDialog open DialogHelper dialogs whose callbacks come
 * back into showFunctionDialog or start CreateEntryThread.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.db.ShareFolderPath;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareServerClient;
import jp.co.nsw.appnow.R;

public class FileActionHandler {

	ShareServerClient client;

	Context context;
	/**
	 * Shared with the runnables and RenameConfirmCallback. A null value means no progress dialog
	 * is showing, and the result runnables reset it to null.
	 */
	ProgressDialog progressDialog = null;

	final Handler handler = new Handler();

	/**
	 * Read by SuccessRunnable and ErrorRunnable, where codes such as 404, 409, 507, 4092 and 4093
	 * each pick a different message.
	 */
	int resultCode = 0;
	/**
	 * Starts at 6 (rename). Later it is set by startOperation or showRenameDialog and then read to
	 * choose titles and messages.
	 */
	int operationType = 6;

	EditAction renameType = EditAction.FILE_RENAME;

	List selectedItems = null;
	FileInfo targetItem = null;
	/**
	 * SuccessRunnable reads its length for operation types 17 and 18, so it must be non-null
	 * before successTask runs for those types.
	 */
	StringBuffer errorMessages = null;
	String targetPath = "", newPath = "";

	boolean isFolder = false;

	StatusCallback listener = null;

	/**
	 * Each runnable is created once and posted to handler, so it runs on the thread that built
	 * this object.
	 */
	final Runnable successTask = new SuccessRunnable(this);
	final Runnable errorTask = new ErrorRunnable(this);

	public FileActionHandler(Context context) {
		this.context = context;

	}

	/**
	 * For files, the folder prefix becomes its file form before the name is appended, and double
	 * slashes are collapsed. For example, "/FOLDER/a" with "b.txt" gives "/FILE/a/b.txt", and
	 * "/FOLDER/" gives "/FILE/b.txt".
	 */
	String buildPath(String prefix, String filename, boolean isFolder) {
		String path = prefix;

		if (!isFolder) {
			if (prefix.startsWith("/FOLDER")) {
				path = path.replaceFirst("/FOLDER", "/FILE");
			} else {
				path = path.replaceFirst("/SHAREFOLDER", "/SHAREFILE");
			}
		}

		return String.format("%s/%s", path, filename).replace("//", "/");
	}

	/**
	 * Choice 0 only asks the user to pick something. Any other choice saves every enabled action
	 * as a ShareFolderPath, with index set to the action id, mode 0 and the action's path. The OK
	 * button then closes the earlier chooser dialog as well.
	 */
	void showFunctionDialog(AlertDialog previousDialog, int selectedIndex, List items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(ResourceHelper.getConfirmTitleId());

		if (selectedIndex == 0) {
			builder.setMessage(R.string.conf_select_any_functions);
			builder.setPositiveButton(ResourceHelper.getOkButtonId(), null);
		} else {
			for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
				FileAction item = (FileAction) items.get(itemIndex);

				if (!item.isEnabled()) {
					continue;
				}

				ShareFolderPath path = new ShareFolderPath();
				path.setIndex(item.getActionId());
				path.setMode(0);
				path.setPath(item.getPath());

				new StorageManager(context).updateFolderEntry(path);
			}

			builder.setMessage(R.string.conf_set_upfolder);
			builder.setPositiveButton(ResourceHelper.getOkButtonId(), new DismissClickListener2(this, previousDialog));
		}

		AlertDialog currentDialog = builder.create();
		currentDialog.show();
	}

	void showErrorDialog(String message, boolean isTransfer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Only lock-related operations get a title, with the second argument telling 17 from 18.
		// Other types show an untitled dialog.
		if (operationType == 17) {
			builder.setTitle(ResourceHelper.getLockMenuLabel(context, false));
		} else if (operationType == 18) {
			builder.setTitle(ResourceHelper.getLockMenuLabel(context, true));
		}

		builder.setMessage(message);
		builder.setNegativeButton(ResourceHelper.getOkButtonId(), null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * For type 17 it requires write permission and no sync id. For type 18 it requires write
	 * permission and a locally held sync. Any other operation type returns false.
	 */
	final boolean isRenameAllowed() {
		boolean allowFlag = false;

		if (operationType == 17) {
			if (FileAction.canUpload(targetItem) && !targetItem.hasSyncId()) {
				allowFlag = true;
			}
		} else if (operationType == 18) {
			if (FileAction.canUpload(targetItem) && targetItem.isSyncedLocally()) {
				allowFlag = true;
			}
		}

		return allowFlag;
	}

	public void setListener(StatusCallback listener) {
		this.listener = listener;
	}

	public void showActionChooser(FileInfo item) {
		PrefStore store = new PrefStore(context);
		StorageManager manager = new StorageManager(context);

		// The stored folder entries decide which choices appear. Their index picks a label from
		// titles, so each index must be 0 to 3.
		List paths = manager.getFolderEntries();
		List filtered = new ArrayList();

		String[] titles = {
			ResourceHelper.getAlbumTopLabel(context),
			ResourceHelper.getMemoLabel(context, false),
			ResourceHelper.getAudioTopLabel(context),
			ResourceHelper.getFavoriteRootLabel(context)
		};

		for (int pathIndex = 0; pathIndex < paths.size(); pathIndex++) {
			int actionId = ((ShareFolderPath) paths.get(pathIndex)).getIndex();

			// Indexes 0, 2 and 1 are left out while the album, record and memo function flags are
			// on.
			if (actionId == 0 && DialogHelper.isFlagOn(store.getFuncAlbum())) {
				continue;
			}

			if (actionId == 2 && DialogHelper.isFlagOn(store.getFuncRecord())) {
				continue;
			}

			if (actionId == 1 && DialogHelper.isFlagOn(store.getFuncMemo())) {
				continue;
			}

			FileAction action = new FileAction();
			action.setActionId(actionId);
			action.setTitle(titles[actionId]);
			action.setPath(item.getPath());

			filtered.add(action);
		}

		DialogHelper helper = new DialogHelper(context);
		helper.showSelectableList(false, filtered, ResourceHelper.getSelectDestMenuLabel(context, item.getEffectiveParentPath(context)));
		helper.setSecondListener(new FunctionSelectCallback(this, filtered));
	}

	/**
	 * Keeps the items and type for the worker to read, and reuses a progress dialog that is
	 * already showing instead of stacking a second one.
	 */
	public void startOperation(List items, int processType) {
		selectedItems = items;
		operationType = processType;

		if (progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(context);
		}

		new ShareItemWorker(this).start();
	}

	public void showRenameDialog(List items, FileInfo item, String prefix) {
		operationType = 6;
		targetPath = item.getPath();
		isFolder = item.isFolder();
		// Memo binder paths switch to the binder rename type, and their prefix is rewritten. For
		// example, "/FOLDER/.MEMO./x" becomes "/MEMOCAT/.MEMO./x".
		renameType = isFolder ? EditAction.FOLDER_RENAME : EditAction.FILE_RENAME;

		if (targetPath.startsWith("/FOLDER/.MEMO.")) {
			renameType = EditAction.BINDER_RENAME;
			targetPath = targetPath.replaceFirst("/FOLDER/.MEMO.", "/MEMOCAT/.MEMO.");
		}

		DialogHelper helper = new DialogHelper(context);
		AlertDialog inputDialog = helper.createNameInputDialog(item.getEffectiveParentPath(context), item.getParentPath(), renameType);
		helper.setSecondListener(new RenameConfirmCallback(this, items, inputDialog, item, prefix));
	}

}
