/*
 * Maps app situations to Android resources. The label and message getters resolve strings through
 * a Context, while the ...Id getters return raw resource IDs for the caller to resolve. Most
 * string getters go through getStringById, getFormattedString or getMessageWithDetail, which
 * return an empty string when the Context is null. A few call context.getString directly and need
 * a non-null Context. Icon choice combines folder path prefixes, FileTypes predicates and
 * ItemStatus. resolvePath rewrites internal path prefixes into display labels, depending on the
 * album mode and CarrierSettings.carrier.
 */
package asia.proxure.keepdata.util;

import android.content.Context;
import android.content.res.Resources;

import asia.proxure.keepdata.EditAction;

import jp.co.nsw.appnow.R;

/**
 * Has no fields, so every result depends only on the arguments, the app resources, AlbumMode and
 * CarrierSettings.carrier.
 */
public class ResourceHelper {

	public static String getRedoLabel(Context context) {
		return getStringById(context, R.string.redo);
	}

	/**
	 * Fills the delete_title placeholder with the type_file text. Needs a non-null Context,
	 * because it calls getString directly instead of going through getStringById.
	 */
	public static String getDeleteTitle(Context context) {
		return context.getString(R.string.delete_title,
				context.getString(R.string.type_file));
	}

	public static int getSelectDateId() {
		return R.string.select_date;
	}

	/**
	 * Shared null guard: a null Context gives an empty string instead of a lookup, and the label
	 * getters below depend on it.
	 */
	private static String getStringById(Context context, int resourceId) {
		return context == null ? "" : context.getString(resourceId);
	}

	/**
	 * Formats the resource with text as its single argument; the resource string supplies the
	 * placeholder. A null Context gives an empty string.
	 */
	private static String getFormattedString(Context context, int resourceId,
			String text) {
		return context == null ? "" : context.getString(resourceId, text);
	}

	/**
	 * Places text on its own line below the resource string, for example a message followed by a
	 * newline and a root name. A null text is appended as the word null by string concatenation.
	 */
	private static String getMessageWithDetail(Context context,
			int resourceId, String text) {
		return context == null ? "" : context.getString(resourceId) + "\n"
				+ text;
	}

	/**
	 * -1 matches none of the codes tested in getErrorMessageId, so this returns the server_error
	 * ID.
	 */
	public static int getDefaultErrorId() {
		return getErrorMessageId(-1);
	}

	/**
	 * Codes 17, 18, 13 and 14 each select their own message ID. Every other code, including 0 and
	 * negatives, falls back to server_error.
	 */
	public static int getErrorMessageId(int errorCode) {

		if (errorCode == 17) {
			return R.string.file_lock_ng;
		} else if (errorCode == 18) {
			return R.string.file_unlock_ng;
		} else if (errorCode == 13) {
			return R.string.weblink_failed;
		} else if (errorCode == 14) {
			return R.string.netprint_failed;
		} else {
			return R.string.server_error;
		}
	}

	public static int getPermissionFailedId() {
		return R.string.get_permision_ng;
	}

	public static int getUninstallClearTextId() {
		return R.string.conf_uninstall_clear;
	}

	public static String getAppNameLabel(Context context) {
		return getStringById(context, R.string.app_name);
	}

	public static String getPersonalRootLabel(Context context) {
		return getStringById(context, R.string.root_personal);
	}

	public static String getTrashFolderLabel(Context context) {
		return getStringById(context, R.string.folder_name_trash);
	}

	public static String getFavoriteRootLabel(Context context) {
		return getStringById(context, R.string.root_favorite);
	}

	public static String getMySlideRootLabel(Context context) {
		return getStringById(context, R.string.pdfpicker_root_myslide);
	}

	public static String getAlbumEntranceLabel(Context context) {
		return getStringById(context, R.string.entrance_name_album);
	}

	public static String getAudioEntranceLabel(Context context) {
		return getStringById(context, R.string.entrance_name_audio);
	}

	public static String getMemoEntranceLabel(Context context) {
		return getStringById(context, R.string.entrance_name_memo);
	}

	public static String getShareRootLabel(Context context) {
		return getStringById(context, R.string.root_share);
	}

	public static String getLocalRootLabel(Context context) {
		return getStringById(context, R.string.root_local);
	}

	public static String getAlbumTopLabel(Context context) {
		return getStringById(context, R.string.topapp_album);
	}

	public static String getAudioTopLabel(Context context) {
		return getStringById(context, R.string.topapp_audio);
	}

	/**
	 * true selects editing_memo and false selects topapp_memo; resolvePath passes true for CTC
	 * memo paths.
	 */
	public static String getMemoLabel(Context context, boolean isEditing) {
		return isEditing ? getStringById(context, R.string.editing_memo)
				: getStringById(context, R.string.topapp_memo);
	}

	public static String getFavoriteNameLabel(Context context, String fileName) {
		return getFormattedString(context, R.string.favorite_name, fileName);
	}

	public static String getSlideListDefaultLabel(Context context) {
		return getStringById(context, R.string.pdfpicker_name_slidelist_dft);
	}

	public static String getUrlErrorLabel(Context context) {
		return getStringById(context, R.string.pb_url_error);
	}

	public static String getDeleteActionLabel(Context context) {
		return getStringById(context, R.string.action_del);
	}

	/**
	 * Only the exact strings 0, 1 and 2 map to a label. Any other value, null included, gives an
	 * empty string, because equals is called on the literal and not on the argument.
	 */
	public static String getShareRangeLabel(Context context, String range) {

		if ("0".equals(range)) {
			return getStringById(context, R.string.share_range_personal);
		} else if ("1".equals(range)) {
			return getStringById(context, R.string.share_range_busyo);
		} else if ("2".equals(range)) {
			return getStringById(context, R.string.share_range_kigyou);
		} else {
			return "";
		}
	}

	/**
	 * Builds the policy text from a comma-separated string. Field 0 is inserted into
	 * password_policy_characters unless it is 0. Fields 1 to 5 add their line only when they are
	 * exactly 1. Example: 8,1,0,1,0,0 yields the password_policy header, then the characters line
	 * formatted with 8, then the number line, then the capital_letter line, each after a newline
	 * and bullet.
	 */
	public static String getPasswordPolicyMessage(Context context, String policyString) {

		String message = getStringById(context, R.string.password_policy);
		// String.split drops trailing empty fields, so an input such as 8,1,0,0,0, has only five
		// elements and policy[5] throws ArrayIndexOutOfBoundsException. Any input with fewer than
		// six fields fails the same way, and a null policyString throws NullPointerException.
		String[] policy = policyString.split(",");
		String bullet = getBulletPrefix(context);

		// Field 0 is compared against 0 rather than 1, so any other value, even an empty one, is
		// passed through as the format argument.
		if (!"0".equals(policy[0])) {
			message += bullet + getFormattedString(context, R.string.password_policy_characters, policy[0]);
		}
		if ("1".equals(policy[1])) {
			message += bullet + getStringById(context, R.string.password_policy_number);
		}
		if ("1".equals(policy[2])) {
			message += bullet + getStringById(context, R.string.password_policy_letter);
		}
		if ("1".equals(policy[3])) {
			message += bullet + getStringById(context, R.string.password_policy_capital_letter);
		}
		if ("1".equals(policy[4])) {
			message += bullet + getStringById(context, R.string.password_policy_symbol);
		}
		if ("1".equals(policy[5])) {
			message += bullet + getStringById(context, R.string.password_policy_differ_prev_pass);
		}

		return message;
	}

	/**
	 * errorCode 0 is tested first, so it yields regist_pbnumber even when pbNumber is empty.
	 * Otherwise, an empty number or code 404 gives no_regist_pbnumber. Any other code gives
	 * server_error_pbnumber. Both of these are formatted with the app name.
	 */
	public static String getPbNumberMessage(Context context,
			String pbNumber, int errorCode) {

		if (errorCode == 0) {
			return getFormattedString(context, R.string.regist_pbnumber,
					pbNumber);
		} else if ("".equals(pbNumber) || errorCode == 404) {
			return getFormattedString(context, R.string.no_regist_pbnumber,
					getStringById(context, R.string.app_name));
		} else {
			return getFormattedString(context, R.string.server_error_pbnumber,
					getStringById(context, R.string.app_name));
		}
	}

	/**
	 * isLocked chooses between otheruser_locked and otheruser_changed; text fills the placeholder
	 * in either one.
	 */
	public static String getOtherUserMessage(Context context,
			boolean isLocked, String text) {
		return getFormattedString(context, isLocked ? R.string.otheruser_locked
				: R.string.otheruser_changed, text);
	}

	public static String getUnsentFilesLabel(Context context) {
		return getStringById(context, R.string.unsent_files);
	}

	public static String getCurrentUploadLabel(Context context) {
		return getStringById(context, R.string.current_upload);
	}

	/**
	 * Puts a newline before the bullet so each appended item starts a new line. With a null
	 * Context only the newline remains.
	 */
	public static String getBulletPrefix(Context context) {
		return "\n" + getStringById(context, R.string.bullet_point);
	}

	/**
	 * The singular and plural variants each receive the matching action prefix string as their
	 * argument.
	 */
	public static String getFileNotFoundMessage(Context context,
			boolean isMultiFiles) {
		return isMultiFiles ? getFormattedString(context,
				R.string.files_not_found, getStringById(context,
						R.string.files_action_prefix)) : getFormattedString(
				context, R.string.file_not_found,
				getStringById(context, R.string.file_action_prefix));
	}

	public static String getNotFoundAddressMessage(Context context,
			String address) {
		return getFormattedString(context, R.string.not_found_address, address);
	}

	/**
	 * Appends the disallowed characters after the resource text, separated by spaces: backslash,
	 * slash, colon, asterisk, question mark, double quote, angle brackets and pipe.
	 */
	public static String getInvalidNameCharsMessage(Context context) {
		return getStringById(context, R.string.fileNameCheckMsg) + " \\ / : * ? \" < > |";
	}

	/**
	 * Status 18 selects files_unlock_ng and every other value selects files_lock_ng;
	 * getLockResultMessageId splits on 18 the same way.
	 */
	public static String getFilesLockMessage(Context context, int lockStatus) {
		return getStringById(context, lockStatus == 18 ? R.string.files_unlock_ng
						: R.string.files_lock_ng);
	}

	public static String getCopyMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_copy);
	}

	public static String getCutMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_cut);
	}

	public static String getRenameMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_rename);
	}

	/**
	 * When includesLockMessage is false, the placeholder is filled with an empty string, so the
	 * label shows without the lock_param text. getPlayMenuLabel and getDisplayMenuLabel follow the
	 * same pattern.
	 */
	public static String getEditMenuLabel(Context context, boolean includesLockMessage) {
		return getFormattedString(context, R.string.popMenu_edit,
				includesLockMessage ? getStringById(context, R.string.lock_param) : "");
	}

	public static String getPlayMenuLabel(Context context, boolean includesLockMessage) {
		return getFormattedString(context, R.string.popMenu_play,
				includesLockMessage ? getStringById(context, R.string.lock_param) : "");
	}

	public static String getDisplayMenuLabel(Context context, boolean includesLockMessage) {
		return getFormattedString(context, R.string.popMenu_display,
				includesLockMessage ? getStringById(context, R.string.lock_param) : "");
	}

	public static String getOpenInLabel(Context context) {
		return getStringById(context, R.string.popMenu_open_in);
	}

	/**
	 * true selects popMenu_mail and false selects popMenu_sendmail.
	 */
	public static String getMailMenuLabel(Context context, boolean useMailLabel) {
		return useMailLabel ? getStringById(context, R.string.popMenu_mail)
				: getStringById(context, R.string.popMenu_sendmail);
	}

	public static String getNetprintMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_netprint);
	}

	public static String getFavoriteMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_favorite);
	}

	public static String getCopyPathToClipboardLabel(Context context) {
		return getStringById(context, R.string.menu_copy_path_to_clipboard);
	}

	/**
	 * true selects popMenu_haspermission and false selects popMenu_nopermission; the flag is used
	 * exactly as given.
	 */
	public static String getPermissionMenuLabel(Context context, boolean isFavorite) {
		return isFavorite ? getStringById(context,
				R.string.popMenu_haspermission) : getStringById(context, R.string.popMenu_nopermission);
	}

	/**
	 * true selects the popMenu_unlock label and false the popMenu_lock label.
	 */
	public static String getLockMenuLabel(Context context, boolean isLockMenu) {
		return isLockMenu ? getStringById(context, R.string.popMenu_unlock)
				: getStringById(context, R.string.popMenu_lock);
	}

	public static String getFilePositionMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_file_position);
	}

	public static String getUpFolderMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_upfolder);
	}

	public static String getCallMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_call);
	}

	public static String getMapMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_map_disp);
	}

	public static String getHomepageMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_hp_disp);
	}

	public static String getWeblinkMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_weblink);
	}

	public static String getRestoreMenuLabel(Context context) {
		return getStringById(context, R.string.popMenu_restore);
	}

	public static String getOtherLockedDeleteLabel(Context context) {
		return getStringById(context, R.string.delete_other_locked);
	}

	public static String getSelectDestMenuLabel(Context context, String saveText) {
		return getFormattedString(context, R.string.popMenu_select_dest, saveText);
	}

	/**
	 * true selects select_send_app and false selects select_app.
	 */
	public static String getSendAppLabel(Context context, boolean isMultiFiles) {
		return isMultiFiles ? getStringById(context,
				R.string.select_send_app)
				: getStringById(context, R.string.select_app);
	}

	/**
	 * Picture files get pic_file_changed and all others get file_changed; only the ID is returned.
	 */
	public static int getFileChangedMessageId(boolean isPicture) {
		return isPicture ? R.string.pic_file_changed : R.string.file_changed;
	}

	public static int getRecordingNameMessageId(boolean isAudio) {
		return isAudio ? R.string.fileNameAudioMsg : R.string.fileNameVideoMsg;
	}

	public static String getReadonlyOpenLabel(Context context) {
		return getStringById(context, R.string.readonly_open);
	}

	public static String getCopyingFileLabel(Context context) {
		return getStringById(context, R.string.copying_file);
	}

	/**
	 * Error code 24 picks conf_sharefolder_gone and any other code picks copyfiles_changed. Both
	 * put rootName on a second line via getMessageWithDetail.
	 */
	public static String getSharefolderChangedMessage(Context context, String rootName, int errorCode) {
		return errorCode == 24 ? getMessageWithDetail(
				context, R.string.conf_sharefolder_gone, rootName) : getMessageWithDetail(
				context, R.string.copyfiles_changed, rootName);
	}

	/**
	 * The ...Id methods from here on return raw string, drawable, xml or layout resource IDs,
	 * which the caller resolves with its own Context.
	 */
	public static int getOkButtonId() {
		return R.string.btn_com_ok;
	}

	public static int getCancelButtonId() {
		return R.string.btn_com_cancel;
	}

	public static int getDeleteButtonId() {
		return R.string.btn_com_torikesi;
	}

	public static int getOpenButtonId() {
		return R.string.btn_com_open;
	}

	public static int getOverwriteButtonId() {
		return R.string.btn_overwrite;
	}

	public static int getCloseButtonId() {
		return R.string.btn_com_close;
	}

	public static int getYesButtonId() {
		return R.string.btn_com_yes;
	}

	public static int getNoButtonId() {
		return R.string.btn_com_no;
	}

	public static int getConfirmButtonId() {
		return R.string.btn_com_conf;
	}

	public static int getConfirmTitleId() {
		return R.string.confrim_title;
	}

	public static String getNotifyTickerLabel(Context context) {
		return getStringById(context, R.string.notify_ticker);
	}

	public static int getInvalidShortcutId() {
		return R.string.invalid_shortcut;
	}

	public static int getStorageOversizeId() {
		return R.string.sd_oversize;
	}

	public static int getStorageNotMountedId() {
		return R.string.sd_not_mounted;
	}

	public static int getUnsupportedFileId() {
		return R.string.no_support_file;
	}

	public static int getFolderNotFoundId() {
		return R.string.folder_not_found;
	}

	public static int getOtherUserShortcutId() {
		return R.string.otheruser_shortcut;
	}

	public static int getSharefolderGoneId() {
		return R.string.conf_sharefolder_gone;
	}

	public static int getNoPbMessageId() {
		return R.string.no_pb_message;
	}

	public static int getFileNameKeyMessageId() {
		return R.string.fileNameKeyMsg;
	}

	public static int getFileNameEndMessageId() {
		return R.string.fileNameEndMsg;
	}

	public static int getNoPbEditMessageId() {
		return R.string.no_pb_message_edit;
	}

	public static int getTopHelpId() {
		return R.string.top_help;
	}

	public static int getNotifyIconId() {
		return R.drawable.notifyicon;
	}

	/**
	 * The three daily report IDs point to XML resources rather than strings.
	 */
	public static int getDailyReportControlId() {
		return R.xml.dailyreport_ctl;
	}

	public static int getDailyReportLayoutId() {
		return R.xml.dailyreport_lay;
	}

	public static int getDailyReportEtiId() {
		return R.xml.dailyreport_eti;
	}

	public static int getSplashLayoutId() {
		return R.layout.splash;
	}

	/**
	 * Takes the last path segment including its slash, so /FOLDER/docs/.Trash. gives /.Trash. A
	 * path with no slash leaves name empty, so only the full-path checks can match. A null
	 * folderName throws NullPointerException.
	 */
	public static int getFolderIconId(String folderName, boolean isReadonly) {

		String name = "";
		if (folderName.lastIndexOf("/") != -1) {
			name = folderName.substring(folderName
					.lastIndexOf("/"));
		}

		// Read-only folders only distinguish trash from everything else; the favorite, share and
		// local icons are not used for them.
		if (isReadonly) {
			return "/.Trash.".equals(name) ? R.drawable.icon_folder_readonly_trash
					: R.drawable.icon_folder_readonly;
		} else {

			// The checks run in order, so a trash or favorite folder under /SHAREFOLDER or
			// /LOCALFOLDER gets the trash or favorite icon before the prefix checks are reached.
			if ("/.Trash.".equals(name)) {
				return R.drawable.icon_folder_trash;
			} else if ("/FOLDER/.Favorite.".equals(folderName) || "/.Favorite.".equals(name)) {
				return R.drawable.icon_folder_favorite;
			} else if (folderName.startsWith("/SHAREFOLDER")) {
				return R.drawable.icon_folder_share;
			} else if (folderName.startsWith("/LOCALFOLDER")) {
				return R.drawable.icon_folder_local;
			} else {
				return R.drawable.icon_folder;
			}
		}
	}

	/**
	 * The first FileTypes predicate that accepts fileName picks the icon family, so the order of
	 * these checks decides between any families a name satisfies. Names that match none use the
	 * other family. Within a family, FAVORITE, DELETED and UPDATED pick their variant, while NOMAL
	 * and null fall through to the plain icon.
	 */
	public static int getItemIconId(String fileName, ItemStatus status) {

		if (FileTypes.isImage(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_image_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_image_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_image_mod
									: R.drawable.icon_image));
		} else if (FileTypes.isAudio(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_audio_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_audio_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_audio_mod
									: R.drawable.icon_audio));
		} else if (FileTypes.isVideo(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_video_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_video_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_video_mod
									: R.drawable.icon_video));
		} else if (FileTypes.isText(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_txt_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_txt_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_txt_mod
									: R.drawable.icon_txt));
		} else if (FileTypes.isDoc(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_doc_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_doc_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_doc_mod
									: R.drawable.icon_doc));
		} else if (FileTypes.isXls(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_xls_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_xls_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_xls_mod
									: R.drawable.icon_xls));
		} else if (FileTypes.isCsv(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_csv_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_csv_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_csv_mod
									: R.drawable.icon_csv));
		} else if (FileTypes.isPpt(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_ppt_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_ppt_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_ppt_mod
									: R.drawable.icon_ppt));
		} else if (FileTypes.isPdf(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_pdf_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_pdf_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_pdf_mod
									: R.drawable.icon_pdf));
		} else if (FileTypes.isXbd(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_xbd_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_xbd_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_xbd_mod
									: R.drawable.icon_xbd));
		} else if (FileTypes.isXdw(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_xdw_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_xdw_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_xdw_mod
									: R.drawable.icon_xdw));
		} else if (FileTypes.isEhtml(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_ehtml_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_ehtml_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_ehtml_mod
									: R.drawable.icon_ehtml));
		} else if (FileTypes.isHtml(fileName)) {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_html_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_html_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_html_mod
									: R.drawable.icon_html));
		} else {
			return status == ItemStatus.FAVORITE ? R.drawable.icon_other_favorite
					: (status == ItemStatus.DELETED ? R.drawable.icon_other_del
							: (status == ItemStatus.UPDATED ? R.drawable.icon_other_mod
									: R.drawable.icon_other));
		}
	}

	/**
	 * Removes every .fvrt occurrence before classifying, so report.pdf.fvrt becomes report.pdf and
	 * gets icon_pdf_favorite. A stripped name ending in folder instead gets a folder favorite
	 * icon, using the local variant when isInLocalFolder is true.
	 */
	public static int getFavoriteIconId(Resources resources, String fileName,
			boolean isInLocalFolder) {

		String name = fileName.replace(".fvrt", "");
		int iconId = getItemIconId(name, ItemStatus.FAVORITE);

		return name.endsWith("folder") ? isInLocalFolder ? R.drawable.icon_folder_local_favorite
				: R.drawable.icon_folder_favorite
				: iconId;
	}

	/**
	 * BINDER_RENAME and NEW_BINDER share the binder conflict message, and NEW_FOLDER and
	 * FOLDER_RENAME share the folder one. Any other action, null included, gets file_existed.
	 */
	public static int getConflictMessageId(EditAction action) {

		if (action == EditAction.BINDER_RENAME
				|| action == EditAction.NEW_BINDER) {
			return R.string.bindermemo_same_binder_error;
		} else if (action == EditAction.NEW_FOLDER
				|| action == EditAction.FOLDER_RENAME) {
			return R.string.message_same_folder_exist;
		} else {
			return R.string.file_existed;
		}
	}

	/**
	 * Lock status 18 maps to file_unlock_ok and anything else to file_lock_ok.
	 */
	public static int getLockResultMessageId(int lockStatus) {
		return lockStatus == 18 ? R.string.file_unlock_ok
				: R.string.file_lock_ok;
	}

	/**
	 * Unlike getConflictMessageId, this gives the two binder actions separate hints. Unmatched or
	 * null actions get fileNameBlankMsg.
	 */
	public static int getNewNameHintId(EditAction action) {

		if (action == EditAction.NEW_BINDER) {
			return R.string.binder_new_binder_enter_name;
		} else if (action == EditAction.BINDER_RENAME) {
			return R.string.binder_rename_binder_enter_new_name;
		} else if (action == EditAction.NEW_FOLDER
				|| action == EditAction.FOLDER_RENAME) {
			return R.string.message_enter_folder_name;
		} else {
			return R.string.fileNameBlankMsg;
		}
	}

	/**
	 * Checks prefixes in a fixed order and returns on the first match: favorite and MySlide, then
	 * album entrances, then CTC top labels, then the generic roots. A null Context returns an
	 * empty string, and a null path with a non-null Context throws NullPointerException. A path
	 * with no known prefix is returned unchanged.
	 */
	public static String resolvePath(Context context, String path, int verison) {

		if (context == null) {
			return "";
		} else if (path.startsWith("/FOLDER/.Favorite.")) {
			// replaceFirst treats the prefix as a regex in which each dot matches any character.
			// Because startsWith has already confirmed the literal prefix at index 0, the first
			// match is that prefix.
			return path.replaceFirst("/FOLDER/.Favorite.",
					getPersonalRootLabel(context) + "/"
							+ getFavoriteRootLabel(context));
		} else if (path.startsWith("/FOLDER/.MySlide.")) {
			return path.replaceFirst("/FOLDER/.MySlide.",
					getPersonalRootLabel(context) + "/"
							+ getMySlideRootLabel(context));
		}
		// For any version other than ALBUM_MODE_D, Photos, Recorder and Memo paths return here
		// with entrance labels. The CTC block below is therefore reached for those paths only in
		// ALBUM_MODE_D.
		if (verison != AlbumMode.ALBUM_MODE_D) {
			if (path.startsWith("/FOLDER/Photos")) {
				return path.replaceFirst("/FOLDER/Photos",
						getAlbumEntranceLabel(context));
			} else if (path.startsWith("/FOLDER/Recorder")) {
				return path.replaceFirst("/FOLDER/Recorder",
						getAudioEntranceLabel(context));
			} else if (path.startsWith("/FOLDER/Memo")) {
				return path.replaceFirst("/FOLDER/Memo",
						getMemoEntranceLabel(context));
			}
		}
		// Under CTC these paths show as subfolders of the personal root: /FOLDER/Photos/a.jpg
		// becomes the personal label, a slash, the topapp_album label and /a.jpg. startsWith also
		// matches longer names such as /FOLDER/PhotosOld.
		if (CarrierSettings.carrier == ServerType.CTC) {
			if (path.startsWith("/FOLDER/Photos")) {
				return path.replaceFirst("/FOLDER/Photos",
						getPersonalRootLabel(context) + "/"
								+ getAlbumTopLabel(context));
			} else if (path.startsWith("/FOLDER/Recorder")) {
				return path.replaceFirst("/FOLDER/Recorder",
						getPersonalRootLabel(context) + "/"
								+ getAudioTopLabel(context));
			} else if (path.startsWith("/FOLDER/Memo")) {
				// Passing true makes the memo segment the editing_memo label rather than
				// topapp_memo.
				return path.replaceFirst("/FOLDER/Memo",
						getPersonalRootLabel(context) + "/"
								+ getMemoLabel(context, true));
			}
		}
		// Only the /FOLDER and /SHAREFOLDER branches translate trash, with String.replace changing
		// every /.Trash. occurrence. For example, /FOLDER/docs/.Trash./a.txt becomes the personal
		// label, /docs/, the trash label and /a.txt.
		if (path.startsWith("/FOLDER")) {
			return path.replaceFirst("/FOLDER",
					getPersonalRootLabel(context)).replace("/.Trash.",
					"/" + getTrashFolderLabel(context));
		} else if (path.startsWith("/SHAREFOLDER")) {
			return path.replaceFirst("/SHAREFOLDER",
					getShareRootLabel(context)).replace("/.Trash.",
					"/" + getTrashFolderLabel(context));
		} else if (path.startsWith("/LOCALFOLDER")) {

			// Local paths keep .Trash. untranslated. The nested personal, share and favorite
			// prefixes are tried before the bare fallback, so /LOCALFOLDER/SHAREFOLDER/x becomes
			// the local label, a slash, the share label and /x.
			String localRootName = getLocalRootLabel(context);
			if (path.startsWith("/LOCALFOLDER/FOLDER")) {
				return path.replaceFirst("/LOCALFOLDER/FOLDER",
						localRootName + "/"
								+ getPersonalRootLabel(context));
			} else if (path.startsWith("/LOCALFOLDER/SHAREFOLDER")) {
				return path.replaceFirst("/LOCALFOLDER/SHAREFOLDER",
						localRootName + "/"
								+ getShareRootLabel(context));
			} else if (path.startsWith("/LOCALFOLDER/.Favorite.")) {
				return path.replaceFirst("/LOCALFOLDER/.Favorite.",
						localRootName + "/"
								+ getFavoriteRootLabel(context));
			} else {
				return path.replaceFirst("/LOCALFOLDER", localRootName);
			}
		} else {
			return path;
		}
	}

	/**
	 * Builds copying_conflict from a singular or plural action prefix and a keyword chosen by
	 * conflictFlag. Flags 6, 7, 11, 17, 18 and 8 each pick an action word. Flag 23 returns its own
	 * trash message instead. Any other flag leaves the keyword empty but still formats the
	 * message.
	 */
	public static String getCopyingConflictMessage(Context context,
			boolean isMultiFiles, int conflictFlag) {

		// Checked first because the code below calls context.getString directly.
		if (context == null) {
			return "";
		}

		String kwd = "";
		if (conflictFlag == 6) {
			kwd = context.getString(R.string.action_renamed);
		} else if (conflictFlag == 7) {
			kwd = context.getString(R.string.action_deleted);
		} else if (conflictFlag == 11) {
			kwd = context.getString(R.string.action_permitted);
		} else if (conflictFlag == 17) {
			kwd = context.getString(R.string.action_locked);
		} else if (conflictFlag == 18) {
			kwd = context.getString(R.string.action_unlocked);
		} else if (conflictFlag == 8) {
			kwd = context.getString(R.string.action_overwritten);
		} else if (conflictFlag == 23) {
			return getStringById(context,
					R.string.message_copying_cannot_be_moved_to_trash);
		}

		return context.getString(R.string.copying_conflict, isMultiFiles ? context
				.getString(R.string.files_action_prefix) : context
				.getString(R.string.file_action_prefix), kwd);
	}

	public static String getUnknownIpPhoneLabel(Context context) {
		return getStringById(context, R.string.call_history_unknown_ipphone);
	}

	public static String getVoicemailLabel(Context context) {
		return getStringById(context, R.string.voicemail);
	}

	public static String getCopyNoPermissionMessage(Context context,
			String text) {
		return getMessageWithDetail(context, R.string.copyfiles_nopermission,
				text);
	}

	public static String getCopyNoShortcutMessage(Context context, String text) {
		return getMessageWithDetail(context, R.string.copyfiles_noshortcut,
				text);
	}

	public static String getCopyExistedMessage(Context context, String text) {
		return getMessageWithDetail(context, R.string.copyfiles_existed, text);
	}

	/**
	 * Uses the same singular or plural prefix choice as getCopyingConflictMessage, but through the
	 * null-safe helpers, so a null Context gives an empty string.
	 */
	public static String getCopyingWaitMessage(Context context,
			boolean isMultiFiles) {
		return getFormattedString(context, R.string.copying_conflict_wait,
				isMultiFiles ? getStringById(context,
						R.string.files_action_prefix)
						: getStringById(context, R.string.file_action_prefix));
	}

	/**
	 * Needs a non-null Context, because getString is called directly with rootName and card as
	 * format arguments.
	 */
	public static String getItemNoLongerLocatedMessage(Context context, String rootName, String card) {
		return context.getString(R.string.message_item_no_longer_located, rootName, card);
	}

	/**
	 * Code 23 picks message_no_permission_to_move_to_trash; every other code, including 0, picks
	 * delete_no_permission.
	 */
	public static String getRenameErrorMessage(Context context,
			int errorCode) {
		return errorCode == 23 ? getStringById(context,
				R.string.message_no_permission_to_move_to_trash) : getStringById(context,
				R.string.delete_no_permission);
	}

	/**
	 * Formats storage_oversize with the action_upload text as its argument.
	 */
	public static String getStorageOversizeMessage(Context context) {
		return getFormattedString(context, R.string.storage_oversize,
				getStringById(context, R.string.action_upload));
	}

	public static String getCreateSlideListLabel(Context context) {
		return getStringById(context, R.string.pdfpicker_menu_create_slidelist);
	}

}
