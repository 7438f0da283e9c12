/*
 * Drives deleting items on the share server, or moving them into a trash folder. execute stores
 * the items and mode, then opens a confirmation dialog. That dialog's FolderCheckCallback starts
 * an OperationThread, which fills resultCode and messages. The thread then posts onDoneRunnable or
 * onErrorRunnable to handler. The fields are package-visible because those helper classes read and
 * write them directly.
 */
package asia.proxure.keepdata;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareServerClient;

import java.util.HashMap;
import java.util.List;

public class FileSendHelper {
	Context context = null;
	ShareServerClient shareServer = null;
	List items = null;
	/**
	 * Mode 7 deletes on the server and 23 copies items into trash; the mode also picks dialog
	 * categories and message texts.
	 */
	int mode = 7;
	/**
	 * Maps each group name to a StringBuffer of bullet lines; each worker run builds a new one and
	 * buildMessage reads it.
	 */
	HashMap messages = null;
	boolean forceFlag = false;
	ProgressDialog progressDialog = null;
	/**
	 * Created without a Looper argument, so posted runnables run on the thread that built this
	 * helper.
	 */
	final Handler handler = new Handler();
	/**
	 * Holds the last server code written by the worker, with 0 for success; the listener receives
	 * this value.
	 */
	int resultCode = 0;
	String currentPath = "";
	ResultListener2 listener = null;
	final Runnable onDoneRunnable = new OperationResultRunnable(this);
	final Runnable onErrorRunnable = new ErrorToastRunnable2(this);
	
	public FileSendHelper(Context context) {
		this.context = context;
	}
	
	// Maps a server result code to the message group it is collected under; null for other errors
	String resultKey(int resultCode, FileInfo item) {
		String key = null;
		switch (resultCode) {
			case 404:
				key = "Deleted";
				break;
			case 4092:
			case 4093:
				key = "Copying";
				break;
		}
		return key;
	}
	
	/**
	 * Joins the groups in a fixed order: no permission, locked, deleted, then copying conflict.
	 * Each group is a heading text plus its lines, and groups are separated by a blank line; the
	 * result is empty when no group exists.
	 */
	final StringBuffer buildMessage() {
		StringBuffer message = new StringBuffer();
		if (this.messages.containsKey("NoPermission")) {
			if (!"".equals(message.toString())) {
				message.append("\n\n");
			}
			message.append(ResourceHelper.getRenameErrorMessage(context, mode));
			message.append("\n" + ((StringBuffer)this.messages.get("NoPermission")).toString());
		}
		if (this.messages.containsKey("locked")) {
			if (!"".equals(message.toString())) {
				message.append("\n\n");
			}
			message.append(ResourceHelper.getOtherLockedDeleteLabel(context));
			message.append("\n" + ((StringBuffer)this.messages.get("locked")).toString());
		}
		if (this.messages.containsKey("Deleted")) {
			if (!"".equals(message.toString())) {
				message.append("\n\n");
			}
			if (mode == 23) {
				message.append(ResourceHelper.getItemNoLongerLocatedMessage(context,
						ResourceHelper.resolvePath(context, this.currentPath, AlbumMode.TRASH),
						((StringBuffer)this.messages.get("Deleted")).toString()));
			} else {
				message.append(ResourceHelper.getFileNotFoundMessage(context, true));
				message.append("\n" + ((StringBuffer)this.messages.get("Deleted")).toString());
			}
		}
		if (this.messages.containsKey("Copying")) {
			if (!"".equals(message.toString())) {
				message.append("\n\n");
			}
			message.append(ResourceHelper.getCopyingConflictMessage(context, true, mode));
			message.append("\n" + ((StringBuffer)this.messages.get("Copying")).toString());
		}
		return message;
	}

	public void setListener(ResultListener2 listener) {
		this.listener = listener;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	/**
	 * Does nothing for an empty list, which leaves the earlier items and mode in place. The
	 * category uses the count, the mode and only the first item: for example, one non-folder in
	 * mode 23 gives 12, and several items in mode 7 whose first item is local give 8.
	 */
	public void execute(List items, int mode) {
		if (items.size() == 0) {
			return;
		}
		this.items = items;
		this.mode = mode;
		this.shareServer = new ShareServerClient(this.context);

		DialogHelper dialog = new DialogHelper(context);
		dialog.setListener(new FolderCheckCallback(this));
		FileInfo item = (FileInfo)items.get(0);
		if (items.size() == 1) {
			int category = 13;
			if (this.mode == 7) {
				if (item.isChecked2()) {
					category = 7;
				} else if (item.isLocalEntry()) {
					category = 8;
				} else if (item.getPath().startsWith("/MEMOFILE")) {
					category = 10;
				} else if (item.getPath().startsWith("/CHATPLAIN")) {
					category = 11;
				} else {
					category = 14;
				}
			} else if (this.mode == 23) {
				if (!item.isFolder()) {
					category = 12;
				}
			} else {
				category = 8;
			}
			String folderLocation = item.getEffectiveParentPath(this.context);
			dialog.showDeleteConfirm(folderLocation, category);
		} else {
			int category = 8;
			if (this.mode == 7) {
				if (item.isLocalEntry()) {
					category = 8;
				} else {
					category = 14;
				}
			} else if (this.mode == 23) {
				if (!item.isFolder()) {
					category = 12;
				} else {
					category = 13;
				}
			}
			dialog.showDeleteConfirm(null, category);
		}
	}
}
