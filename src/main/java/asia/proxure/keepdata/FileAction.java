/*
 * Builds the menu entries offered for a file or folder and the list of call methods, each as a
 * FileAction value object. buildActions looks at where the entry sits (trash, folder, share,
 * favorite, special folder) and at PrefStore settings. It adds integer action ids in a fixed order
 * and gives each one a title through createAction or createActionFor. isAvailable, canUpload and
 * isShareFileTarget supply the permission checks. buildCallActions reads CallTypePrefs flags and
 * produces entries that carry a URL format for the dialed number.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.db.CallTypePrefs;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

public class FileAction {

	private int actionId = 0;
	private boolean external = false;
	private boolean enabled = false;
	private boolean visible = true;
	private Drawable icon = null;
	private String title = "";
	private String path = "";
	private String urlFormat = "";

	/**
	 * Sets the id and a title for each plain action type. An id without a case keeps the empty
	 * default title. Ids 7 and 23 share the delete label.
	 */
	private static FileAction createAction(Context context, int type) {
		FileAction action = new FileAction();
		action.setActionId(type);

		switch (type) {
		case 12:
			action.setTitle(ResourceHelper.getMailMenuLabel(context, false));
			break;
		case 13:
			action.setTitle(ResourceHelper.getWeblinkMenuLabel(context));
			break;
		case 14:
			action.setTitle(ResourceHelper.getNetprintMenuLabel(context));
			break;
		case 15:
			action.setTitle(ResourceHelper.getFavoriteMenuLabel(context));
			break;
		case 16:
			action.setTitle(ResourceHelper.getFilePositionMenuLabel(context));
			break;
		case 6:
			action.setTitle(ResourceHelper.getRenameMenuLabel(context));
			break;
		case 23:
			action.setTitle(ResourceHelper.getDeleteActionLabel(context));
			break;
		case 8:
			action.setTitle(ResourceHelper.getCopyMenuLabel(context));
			break;
		case 9:
			action.setTitle(ResourceHelper.getCutMenuLabel(context));
			break;
		case 21:
			action.setTitle(ResourceHelper.getUpFolderMenuLabel(context));
			break;
		case 22:
			action.setTitle(ResourceHelper.getCopyPathToClipboardLabel(context));
			break;
		case 7:
			action.setTitle(ResourceHelper.getDeleteActionLabel(context));
			break;
		case 24:
			action.setTitle(ResourceHelper.getRestoreMenuLabel(context));
			break;
		case 25:
			action.setTitle(ResourceHelper.getCreateSlideListLabel(context));
			break;
		case 20:
			action.setTitle(ResourceHelper.getOpenInLabel(context));
			break;
		default:
			break;
		}

		return action;
	}

	/**
	 * Used for ids whose title depends on the entry's state: 11 by isFlagged, 17 by hasSyncId, and
	 * the view-style ids 5 and 19 by the parent path category.
	 */
	private static FileAction createActionFor(Context context, int type, FileInfo entry) {
		FileAction action = new FileAction();
		action.setActionId(type);

		if (type == 11) {
			action.setTitle(ResourceHelper.getPermissionMenuLabel(context, entry.isFlagged()));
		} else if (type == 17) {
			action.setTitle(ResourceHelper.getLockMenuLabel(context, entry.hasSyncId()));
		} else {
			// The boolean passed to the label getters is true only for id 19, so ids 5 and 19
			// share one layout but get different wording.
			boolean unlock = (type == 19);

			// Share paths show an edit label only when canUpload allows writing, otherwise a
			// display label. Media and doc paths get a play label, and everything else gets
			// display.
			if (FileTypes.isSharePath(entry.getParentPath())) {
				action.setTitle(canUpload(entry)
					? ResourceHelper.getEditMenuLabel(context, unlock)
					: ResourceHelper.getDisplayMenuLabel(context, unlock));
			} else if (FileTypes.isMediaPath(entry.getParentPath()) || FileTypes.isDocPath(entry.getParentPath())) {
				action.setTitle(ResourceHelper.getPlayMenuLabel(context, unlock));
			} else {
				action.setTitle(ResourceHelper.getDisplayMenuLabel(context, unlock));
			}
		}

		return action;
	}

	/**
	 * The list order is fixed by the order of the blocks below, not by the action ids. For
	 * example, flags "01", "02" and "09" all on give ids 0, 1, 5 in that order.
	 */
	public static List buildCallActions(Context context) {
		List list = new ArrayList();

		CallTypePrefs prefs = new CallTypePrefs(context);

		// Each block needs the key to be present and its flag to be on, so a missing key never
		// adds an entry even if getFlag would default to true.
		if (prefs.contains("01") && prefs.getFlag("01")) {
			FileAction action = new FileAction();
			action.setActionId(Integer.valueOf("0"));
			action.setTitle(context.getString(R.string.call_with_sandard));
			action.setUrlFormat("tel:%s");
			action.setVisible(true);
			action.setExternal(false);

			list.add(action);
		}

		PrefStore store = new PrefStore(context);

		// The "07" entry also needs IP phone support from PrefStore and carries an empty URL
		// format, unlike every other entry.
		if (prefs.contains("07") && prefs.getFlag("07") && store.isIppEnabled()) {
			FileAction action = new FileAction();
			action.setActionId(Integer.valueOf("7"));
			action.setTitle(context.getString(R.string.call_with_ip_phone));
			action.setUrlFormat("");
			action.setVisible(true);
			action.setExternal(false);

			list.add(action);
		}

		if (prefs.contains("02") && prefs.getFlag("02")) {
			FileAction action = new FileAction();
			action.setActionId(Integer.valueOf("1"));
			action.setTitle(context.getString(R.string.call_with_050plus));
			action.setUrlFormat("com050voipbiz://keypad?%s");
			action.setVisible(true);
			// Only the "02", "05", "06" and "09" entries take their external flag from a second
			// preference key. All others are fixed to false.
			action.setExternal(prefs.getFlag("021"));

			list.add(action);
		}

		if (prefs.contains("03") && prefs.getFlag("03")) {
			FileAction action = new FileAction();
			action.setActionId(Integer.valueOf("2"));
			action.setTitle(context.getString(R.string.call_with_mobile_choice));
			action.setUrlFormat("tel:003766%s");
			action.setVisible(true);
			action.setExternal(false);

			list.add(action);
		}

		if (prefs.contains("04") && prefs.getFlag("04")) {
			FileAction action = new FileAction();
			action.setActionId(Integer.valueOf("3"));
			action.setTitle(context.getString(R.string.call_with_mobile_choice_050));
			action.setUrlFormat("tel:003767%s");
			action.setVisible(true);
			action.setExternal(false);

			list.add(action);
		}

		if (prefs.contains("05") && prefs.getFlag("05")) {
			FileAction action = new FileAction();
			action.setActionId(Integer.valueOf("4"));
			action.setTitle(context.getString(R.string.call_with_smartalk));
			action.setUrlFormat("smartalk://%s");
			action.setVisible(true);
			action.setExternal(prefs.getFlag("051"));

			list.add(action);
		}

		if (prefs.contains("08") && prefs.getFlag("08")) {
			FileAction action = new FileAction();
			action.setActionId(Integer.valueOf("8"));
			action.setTitle(context.getString(R.string.call_with_call_recording));
			action.setUrlFormat("tel:0037690%s");
			action.setVisible(true);
			action.setExternal(false);

			list.add(action);
		}

		if (prefs.contains("06") && prefs.getFlag("06")) {
			FileAction action = new FileAction();
			action.setActionId(Integer.valueOf("6"));
			action.setTitle(context.getString(R.string.call_with_agephone_business));
			action.setUrlFormat("sip://%s");
			action.setVisible(true);
			action.setExternal(prefs.getFlag("061"));

			list.add(action);
		}

		if (prefs.contains("09") && prefs.getFlag("09")) {
			FileAction action = new FileAction();
			action.setActionId(Integer.valueOf("5"));
			action.setTitle(context.getString(R.string.call_with_biz_lala_call));
			action.setUrlFormat("businesslalacall://keypad?tel=%s");
			action.setVisible(true);
			action.setExternal(prefs.getFlag("091"));

			list.add(action);
		}

		return list;
	}

	/**
	 * The result depends on branch order. Trash entries and folders return early with their own
	 * short lists. Files build up from viewer, upload, copy, favorite and special-folder rules, so
	 * the same id can appear twice, for example 6 from both the upload and favorite blocks.
	 */
	public static List buildActions(Context context, FileInfo entry) {
		PrefStore store = new PrefStore(context);

		List list = new ArrayList();

		// Any location containing "/.Trash." is treated as trash. Only restore (if the API 26 pref
		// is set), copy-path, cut (if the entry is not selected) and, for files, id 7 are offered.
		if (entry.getLocation().contains("/.Trash.")) {
			if (store.supportsApi26()) {
				list.add(createAction(context, 24));
			}

			list.add(createAction(context, 22));

			if (!entry.isSelected()) {
				list.add(createAction(context, 9));
			}

			if (!entry.isFolder()) {
				list.add(createAction(context, 7));
			}

			return list;
		}

		if (entry.isFolder()) {
			// The delete check gates rename, cut and delete together. For example, a folder under
			// /FOLDER/BackupFolder fails check 23, so it shows none of the three but can still
			// show favorite and copy-path.
			boolean allowDelete = isAvailable(entry, 23);

			if (allowDelete) {
				list.add(createAction(context, 6));
			}

			if (isAvailable(entry, 15)) {
				list.add(createAction(context, 15));
			}

			if (isAvailable(entry, 21)) {
				list.add(createAction(context, 21));
			}

			if (isAvailable(entry, 22)) {
				list.add(createAction(context, 22));
			}

			if (allowDelete) {
				list.add(createAction(context, 9));
				list.add(createAction(context, 23));
			}

			return list;
		}

		// The view-style entry (id 5) and the optional slide-list entry depend on FileTypes
		// matching the parent path against the unsupported-feature setting.
		if (FileTypes.isMatchingType(entry.getParentPath(), "", store.isUnsupportedFeature())) {
			list.add(createActionFor(context, 5, entry));

			if (isBackupTarget(entry, store)) {
				list.add(createAction(context, 25));
			}
		}

		// Rename, delete and cut on a writable file need ownership. A file that is writable only
		// because it is flagged gets just the share-file entries.
		if (canUpload(entry)) {
			if (entry.isOwnedByMe()) {
				list.add(createAction(context, 6));
				list.add(createAction(context, 23));
			}

			if (entry.getPath().startsWith("/SHAREFILE")) {
				// Display actions
				// related to ShareFile

				if (entry.isOwnedByMe()) {
					list.add(createActionFor(context, 11, entry));
				}

				// The lock entry is offered when the file has no sync id, or when the sync is held
				// locally.
				if (!entry.hasSyncId() || entry.isSyncedLocally()) {
					list.add(createActionFor(context, 17, entry));
				}

				// Id 19 is offered only under the share-file rules with the online flag fixed to
				// true, and not for excluded parent paths.
				if (isShareFileTarget(entry, true) && !FileTypes.isExcludedPath(entry.getParentPath())) {
					list.add(createActionFor(context, 19, entry));
				}
			}

			if (entry.isOwnedByMe()) {
				list.add(createAction(context, 9));
			}
		}

		// Copy and copy-path are offered for any non-local file, whatever its write rights.
		if (!entry.isLocalEntry()) {
			list.add(createAction(context, 8));
			list.add(createAction(context, 22));
		}

		// Favorite paths and non-special folders are exclusive branches. Favorite entries get
		// position and open-in, while ordinary folders get web link, mail, print, favorite and
		// open-in.
		if (FileTypes.isFavoritePath(entry.getParentPath())) {
			if (entry.isLocalEntry()) {
				list.add(createAction(context, 6));
				list.add(createAction(context, 7));
			}

			if (!FileTypes.isExcludedPath(entry.getParentPath())) {
				list.add(createAction(context, 16));
			}

			if (store.isLinkOtherApp() && !FileTypes.isExcludedPath(entry.getParentPath())) {
				list.add(createAction(context, 20));
			}
		} else if (!FileTypes.isSpecialFolder(entry.getParentPath())) {
			if (!entry.isLocalEntry()) {
				if (store.isWebDownload()) {
					list.add(createAction(context, 13));
				}

				if (store.isSendMail()) {
					list.add(createAction(context, 12));
				}

				// Print is offered only when the carrier setting allows it and the parent path
				// counts as printable.
				if (CarrierSettings.isInetOnly() && FileTypes.isPrintablePath(entry.getParentPath())) {
					list.add(createAction(context, 14));
				}
			}

			list.add(createAction(context, 15));

			if (store.isLinkOtherApp()) {
				list.add(createAction(context, 20));
			}
		}

		return list;
	}

	/**
	 * Returns whether a folder action id may be shown. The checks run in order and the first match
	 * rejects. For example, the root "/FOLDER" passes only for 21, and a local entry passes only
	 * for 15.
	 */
	private static boolean isAvailable(FileInfo entry, int type) {
		if (entry.isLocalEntry() && (type != 15)) {
			return false;
		}

		if (entry.getPath().equals("/FOLDER") && (type != 21)) {
			return false;
		}

		// Up-folder and delete are withheld under the backup folder and for selected entries.
		if ((type == 21 || type == 23)
				&& (entry.getPath().startsWith("/FOLDER/BackupFolder") || entry.isSelected())) {
				return false;
		}

		// Special folders

		if ((type == 21 || type == 15)
				&& entry.getPath().startsWith("/FOLDER/.Favorite.")) {
			return false;
		}

		// Delete is blocked for entries located at "/SHAREFOLDER" or with share type "1", and for
		// the three fixed folders below when the location is empty.
		if (type == 23
				&& (entry.getLocation().equals("/SHAREFOLDER") || "1".equals(entry.getShareType()))) {
			return false;
		}

		if (type == 23 && "".equals(entry.getLocation())
				&& (entry.getPath().equals("/FOLDER/Photos") || entry.getPath().equals("/FOLDER/Recorder") || entry.getPath().equals("/FOLDER/Memo"))) {
			return false;
		}

		// Only the copy-path action is offered for trash and
		// the favorite and slide root folders

		if ((type != 22) &&
				("/.Trash.".equals("/" + entry.getParentPath())
						|| entry.getPath().equals("/FOLDER/.Favorite.")
						|| entry.getPath().equals("/FOLDER/.MySlide."))) {
			// The trash test matches only when the parent path is exactly ".Trash.", because "/"
			// is put in front before comparing.
			return false;
		}

		return true;
	}

	/**
	 * True only when the unsupported-feature pref is set and the entry is remote, and the parent
	 * path is either a PDF path with the PDF viewer enabled or a share root.
	 */
	private static boolean isBackupTarget(FileInfo entry, PrefStore store) {
		if (store.isUnsupportedFeature() && !entry.isLocalEntry()) {
			if (FileTypes.isPdfPath(entry.getParentPath()) && store.isPdfViewer()) {
				return true;
			} else if (FileTypes.isShareRoot(entry.getParentPath())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Write permission for an entry. Local, selected, backup, copy-of-file and copy-of-folder
	 * entries are always refused, and so is an entry synced somewhere other than locally. After
	 * that, ownership or the flag grants it. An entry with neither is refused.
	 */
	public static boolean canUpload(FileInfo entry) {
		if (entry.isLocalEntry()) {
			return false;
		}

		if (entry.isSelected()) {
			return false;
		}

		if (entry.isBackupFolder()) {
			return false;
		}

		if (entry.isCopyOfFile()) {
			return false;
		}

		if (entry.isCopyOfFolder()) {
			return false;
		}

		if (entry.hasSyncId() && !entry.isSyncedLocally()) {
			return false;
		}

		if (entry.isOwnedByMe()) {
			return true;
		}

		if (entry.isFlagged()) {
			return true;
		}

		return false;
	}

	/**
	 * Needs the online flag, canUpload, no sync id at all and a path under "/SHAREFILE". An entry
	 * with a locally held sync passes canUpload but still fails here.
	 */
	public static boolean isShareFileTarget(FileInfo entry, boolean isOnline) {
		if (!isOnline) {
			return false;
		}

		if (!canUpload(entry)) {
			return false;
		}

		if (entry.hasSyncId()) {
			return false;
		}

		return entry.getPath().startsWith("/SHAREFILE");
	}

	public int getActionId() {
		return actionId;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	public String getUrlFormat() {
		return urlFormat;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isExternal() {
		return external;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrlFormat(String urlFormat) {
		this.urlFormat = urlFormat;
	}

}
