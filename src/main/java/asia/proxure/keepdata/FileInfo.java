/*
 * Holds one listing entry as a serializable set of string, boolean and numeric fields. The entry
 * is filled by fillFromFolderStatus or fillFromFileStatus from a server status record, or by
 * fromFolderPath from a fixed root path. Display helpers then build labels and paths from those
 * fields, swapping reserved path segments for localized labels from ResourceHelper. Flags and
 * types are stored as string codes such as "0", "1", "2" and "3". Several accessors pair up on
 * fields whose names differ from the method names (setHidden and isSelected share selectedFlag,
 * getFullPath returns folderPath), so go by the field each method touches.
 */
package asia.proxure.keepdata;

import android.content.Context;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.SyncState;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 階層データすべての親データ
 *
 */
public class FileInfo implements Serializable {
    /** index */
    private int index = 0;

    /** checked */
    private boolean checked = false;

    /** hidden */
    private boolean hidden = false;

    /** type */
    private FileType type = FileType.FILE;

    /** parentPath */
    private String parentPath = "";

    /** folderPath */
    private String folderPath = "";

    /** shareUrl */
    private String shareUrl = "";

    /** size */
    private long size = 0l;

    /** location */
    private String location = "";

    /** isBackupFolder */
    private boolean isBackupFolder =false;

    /** state */
    private String state = "1";

    /** fullPath */
    private String fullPath = "";

    /** memo */
    private String memo = "";

    /** flag */
    private String flag = "0";

    /** selectedFlag */
    private boolean selectedFlag = false;

    /** ownerName */
    private String ownerName = "";

    /** ownerId */
    private String ownerId = "";

    /** parentId */
    private String parentId = "";

    /** modified */
    private String modified = "";

    /** name */
    private String name = "";

    /** contentId */
    private String contentId = "";

    /** created */
    private String created = "";

    /** thumbnail */
    private String thumbnail = "";

    /** extra */
    private String extra = "";

    /** 同期ID */
    private String syncId = "";

    /** tag */
    private String tag = "";

    /** readOnly */
    private boolean readOnly = false;

    /** action */
    private String action = "";

    /** progress */
    private String progress = "0";

    /** actionFlag */
    private String actionFlag = "";

    /** 共有種別 */
    private String shareType = "0";

    /** 共有先 */
    private String shareTarget = "";

    /** 選択フラグ */
    private boolean checkedFlag = false;

    /** accessLevel */
    private SyncState accessLevel = SyncState.NORMAL;

    /** isLocal */
    private boolean isLocal = false;

    /**
     * @return nameDecoded
     */
    public String getNameDecoded() {
        // Passes name through CommonUtils.normalizeDateString with an empty second argument; both
        // fill methods set name from data.getDate().
        return CommonUtils.normalizeDateString(name, "");
    }

    /**
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * @return contentId
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * @return created
     */
    public String getCreated() {
        return created;
    }

    /**
     * @return thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @return extra
     */
    public String getExtra() {
        return extra;
    }

    /**
     * フラグがONか否かを取得します。
     *
     * @return フラグがONの場合はtrue
     */
    public boolean isFlagged() {
        // Only the exact string "1" counts as flagged; the default "0", an empty string or null
        // all give false.
        return "1".equals(flag);
    }

    /**
     * @return flag
     */
    public String getFlag() {
        return flag;
    }

    /**
     * @return true if checked
     */
    public boolean isSelected() {
        // Reads selectedFlag, which only setHidden writes.
        return selectedFlag;
    }

    /**
     * 同期IDが設定されているかを判定します。
     *
     * @return true:同期ID有り／false:同期ID無し
     */
    public boolean hasSyncId() {
        // Any syncId other than the empty string counts as set, including null, because
        // "".equals(null) is false.
        return !"".equals(syncId);
    }

    /**
     * @return this file is synced at local device
     */
    public boolean isSyncedLocally() {
        // True only when syncId is non-empty and equal to CarrierSettings.getFontName();
        // isOwnedByMe compares ownerId against the same value.
        return !"".equals(syncId)
            && CarrierSettings.getFontName().equals(syncId);
    }

    /**
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * @return true/false
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * @return progress
     */
    public String getProgressText() {
        // Appends a percent sign to the stored string, e.g. "40" gives "40%" and the default "0"
        // gives "0%".
        return String.valueOf(progress) + "%";
    }

    /**
     * @return true/false
     */
    public boolean isCopyOfFile() {
        // A pending copy is marked by action "COPY"; actionFlag "0" here and "1" in isCopyOfFolder
        // tell the two cases apart.
        return "COPY".equals(action) && "0".equals(actionFlag);
    }

    /**
     * @return true/false
     */
    public boolean isCopyOfFolder() {
        return "COPY".equals(action) && "1".equals(actionFlag);
    }

    /**
     * @return checked
     */
    public boolean isChecked() {
        // Reads checkedFlag, which only setCheckedFlag writes; isChecked2 reads the separate
        // checked field.
        return checkedFlag;
    }

    /**
     * @return accessLevel
     */
    public SyncState getAccessLevel() {
        return accessLevel;
    }

    /**
     * @return true if LocalItem
     */
    public boolean isLocalEntry() {
        return isLocal;
    }

    /**
     * @return shareType
     */
    public String getShareType() {
        return shareType;
    }

    public boolean isShareLinked() {
        // "2" and "3" are the share types fillFromFolderStatus assigns when it prefixes fullPath
        // with /SHAREFOLDER.
        return "2".equals(shareType) || "3".equals(shareType);
    }

    /**
     * @return index
     */
    public int getIndex() {
        return index;
    }

    /**
     * パスからFileInfoを生成します
     * 
     * @param context コンテキスト
     * @param path パス
     * @return 変換されたFileInfoオブジェクト
     */
    public FileInfo fromFolderPath(final Context context, final String path) {
        // Maps each known root path to a label and a folder type; any other path keeps an empty
        // label and type FOLDER. No field of this instance is read or changed; a new FileInfo is
        // returned.
        String name =  "";
        FileType type = FileType.FOLDER;
        if("/FOLDER".equals(path)) {
            name = ResourceHelper.getPersonalRootLabel(context);
        } else if ("/SHAREFOLDER".equals(path)) {
            name = ResourceHelper.getShareRootLabel(context);
        } else if ("/FOLDER/.Favorite.".equals(path)) {
            // Here the favorite root gets the share-root label, while getEffectiveParentPath
            // returns the favorite-root label for this same fullPath.
            name = ResourceHelper.getShareRootLabel(context);
            type = FileType.FAV_FOLDER;
        } else if ("/FOLDER/.MySlide.".equals(path)) {
            name = ResourceHelper.getMySlideRootLabel(context);
            type = FileType.SLD_FOLDER;
        } else if ("/LOCALFOLDER".equals(path)) {
            name = ResourceHelper.getLocalRootLabel(context);
        } else if ("/FOLDER/-1".equals(path)) {
            name = ResourceHelper.getCurrentUploadLabel(context);
            type = FileType.UPLOAD_FOLDER;
        } else if ("/FOLDER/-2".equals(path)) {
            name = ResourceHelper.getUnsentFilesLabel(context);
        } else if ("/FOLDER/Photos".equals(path)) {
            name = ResourceHelper.getAlbumEntranceLabel(context);
        } else if ("/FOLDER/Memo".equals(path)) {
            name = ResourceHelper.getMemoEntranceLabel(context);
        } else if ("/FOLDER/Recorder".equals(path)) {
            name = ResourceHelper.getAudioEntranceLabel(context);
        }
        final FileInfo info = new FileInfo();
        // The label is stored as parentPath, which getParentPath and getEffectiveParentPath return
        // for display.
        info.setParentPath(name);
        info.setType(type);
        info.setFullPath(path);
        // Strips root prefixes for folderPath, e.g. "/FOLDER/Photos" becomes "/Photos" and
        // "/SHAREFOLDER" becomes the empty string; replace changes every occurrence, not just the
        // leading one.
        info.setFolderPath(path.replace("/FOLDER", "")
                .replace("/SHAREFOLDER", ""));
        // The local root keeps type FOLDER, so isLocalEntry returns true for it while
        // isLocalFolder returns false.
        if ("/LOCALFOLDER".equals(path)) {
            info.setLocalEntry(true);
        }
        return info;
    }

    /**
     * 特殊フォルダの場合はそのラベルを、それ以外は親パスを取得します。
     * 
     * @param context コンテキスト
     * @return 特殊フォルダの場合ラベル、それ以外は親パス
     */
    public String getEffectiveParentPath(final Context context) {
        // Picks the label in three stages: special folders matched by fullPath or parentPath, then
        // a CTC-only override for the album, audio and memo roots, then removal of favorite file
        // extensions. Prefixing parentPath with "/" lets a bare ".Favorite." or ".Trash." match.
        String ret;
        if ("/FOLDER/.Favorite.".equals(fullPath) ||
                "/.Favorite.".equals("/" + parentPath)) {
            ret = ResourceHelper.getFavoriteRootLabel(context);
        } else if ("/FOLDER/.MySlide.".equals(fullPath)) {
            ret = ResourceHelper.getMySlideRootLabel(context);
        } else if ("/.Trash.".equals("/" + parentPath)) {
            ret = ResourceHelper.getTrashFolderLabel(context);
        } else {
            ret = parentPath;
        }
        // On the CTC carrier these three roots replace whatever the first stage chose.
        if (CarrierSettings.carrier == ServerType.CTC) {
            if ("/FOLDER/Photos".equals(fullPath)) {
                ret = ResourceHelper.getAlbumTopLabel(context);
            } else if ("/FOLDER/Recorder".equals(fullPath)) {
                ret = ResourceHelper.getAudioTopLabel(context);
            } else if ("/FOLDER/Memo".equals(fullPath)) {
                ret = ResourceHelper.getMemoLabel(context, true);
            }
        }
        // If ret is "report.pdf.fvrt" and isFavoriteFile accepts it, ".fvrt" is removed to give
        // "report.pdf", then the last remaining extension goes, leaving "report"; replace removes
        // every ".fvrt", not only a trailing one.
        if (FileTypes.isFavoriteFile(ret)) {
            ret = ret.replace(".fvrt", "");
            // 残った拡張子を取り除く
            final int i = ret.lastIndexOf(".");
            if (i != -1) {
                ret = ret.substring(0, i);
            }
        }
        return ret;
    }

    /**
     * 整形したオーナー名を取得します
     *
     * @return ownerName
     */
    public String getThumbnailText() {
        // The text is ownerName, which both fill methods take from data.getCreationDate(), passed
        // through normalizeDateString.
        return CommonUtils.normalizeDateString(ownerName, "");
    }

    /**
     * @param index the index to set
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param size size
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * @param type type
     */
    public void setType(FileType type) {
        this.type = type;
    }

    /**
     * フォルダ情報をFileInfoに詰め替えます
     *
     * @   param   data フォルダ情報
     * @param   location location
     */
    public void fillFromFolderStatus(final CommFolderStatusHDP data, final String location) {
        // folderPath is set before the branch below because getFullPath returns folderPath, so the
        // /SHAREFOLDER branches build fullPath from the folder path just copied from data.
        this.setType(FileType.FOLDER);
        this.setParentPath(data.getName());
        this.setFolderPath(data.getFullPath());
        this.setLocation(location);

        // Four cases set fullPath and shareType: online confidential folders point at the share
        // root by folder ID with type "1"; resource names ending in _confidential_distribution get
        // type "2"; an empty resource name with a non-empty name gets type "3"; anything else
        // keeps its resource name and copies the confidential flag as the share type.
        if ("1".equals(data.getIsConfidential()) && !data.isOfflineMode()) {
            this.setFullPath(data.getResourceName());
            this.setShareTarget("/SHAREFOLDER/" + data.getFolderId());
            this.setShareType("1");
        } else  if (data.getResourceName().endsWith("_confidential_distribution")) {
            // Example: with data.getFullPath() "/team/docs", fullPath becomes
            // "/SHAREFOLDER/team/docs", and shareTarget keeps the resource name for
            // getDisplayPath.
            this.setFullPath("/SHAREFOLDER" + this.getFullPath());
            this.setShareTarget(data.getResourceName());
            this.setShareType("2");
        } else if ("".equals(data.getResourceName()) && !"".equals(this.getParentPath())) {
            this.setFullPath("/SHAREFOLDER" + this.getFullPath());
            this.setShareType("3");
        } else {
            this.setFullPath(data.getResourceName());
            this.setShareType(data.getIsConfidential());
        }

        this.setShareUrl(data.getExtraInfo());
        // The setters below copy data getters whose names differ from the target fields (ownerName
        // from getCreationDate, parentId from getOwnerName, name from getDate, modified from
        // getUpdateId); fillFromFileStatus uses the same mapping, so change both together.
        this.setOwnerName(data.getCreationDate());
        this.setOwnerId(data.getOwnerId());
        this.setParentId(data.getOwnerName());
        this.setAccessLevel(data.getOfflineStatus());
        this.setName(data.getDate());
        this.setModified(data.getUpdateId());
        this.setContentId(data.getUpdateName());
        // Offline mode marks the entry local, which isSelectable uses to block it unless it lies
        // under the local favorite folder.
        this.setLocalEntry(data.isOfflineMode());
    }

     /**
     * @param level accessLevel
     */
    public void setAccessLevel(final SyncState level) {
        this.accessLevel = level;
    }

    /**
     * @param parent parent
     */
    public void setParentPath(final String parent) {
        this.parentPath = parent;
    }

    /**
     * @param newValue newValue
     */
    public void setSelected(final boolean newValue) {
        // Writes the checked field, which isChecked2 reads; isSelected reads a different field.
        this.checked = newValue;
    }

    /**
     * ファイル情報をFileInfoに詰め替えます
     *
     * @param   data ファイル情報
     * @param   location location
     */
    public void fillFromFileStatus(final CommFolderStatusHDP data, final String location) {
        // Unlike the folder variant, fullPath is the raw resource name and shareType is never set,
        // so it keeps its earlier value (default "0") and getDisplayPath returns fullPath unless a
        // type was set before.
        this.setType(FileType.FILE);
        this.setParentPath(data.getName());
        this.setSize(data.getFileSize());
        this.setLocation(location);

        this.setFullPath(data.getResourceName());
        this.setFolderPath(data.getFullPath());

        this.setShareUrl(data.getExtraInfo());
        this.setMemo(data.getTimeStamp());
        this.setFlag(data.getEditPermission());
        // setHidden(false) clears selectedFlag; SearchResultHandler sets it again right after this
        // call.
        this.setHidden(false);
        this.setOwnerName(data.getCreationDate());
        this.setOwnerId(data.getOwnerId());
        this.setParentId(data.getOwnerName());
        this.setName(data.getDate());
        this.setModified(data.getUpdateId());
        this.setContentId(data.getUpdateName());
        this.setThumbnail(data.getPreviewPath());
        // created gets the cache path, extra the thumbnail path and thumbnail the preview path;
        // getCreated, getExtra and getThumbnail return these values.
        this.setCreated(data.getCachePath());
        this.setExtra(data.getThumbnailPath());
        // syncId comes from the lock user ID, which drives hasSyncId and isSyncedLocally.
        this.setSyncId(data.getLockUserId());
        this.setTag(data.getLockUserName());
        this.setAction(data.getActionType());
        this.setProgress(data.getActionProgress());
        // action, progress and actionFlag together feed isCopyOfFile, isCopyOfFolder and
        // getProgressText.
        this.setActionFlag(data.getActionFileType());
        this.setAccessLevel(data.getOfflineStatus());
        this.setLocalEntry(data.isOfflineMode());
    }

    /**
     * フォルダパス中の特殊フォルダのバーチャル名を表示名に変換します。
     *
     * @param context コンテキスト
     * @return フォルダパス
     */
    public String getFolderPathForContext(final Context context) {
        // Only the first match of each reserved segment is replaced, and since replaceFirst takes
        // a regex each "." matches any character; e.g. "/.Trash./a" becomes "/" plus the trash
        // label plus "/a".
        return folderPath.replaceFirst("/.Favorite.",
                "/" + ResourceHelper.getFavoriteRootLabel(context))
                .replaceFirst("/.Trash.",
                        "/" + ResourceHelper.getTrashFolderLabel(context))
                .replaceFirst("/.MySlide.",
                        "/" + ResourceHelper.getMySlideRootLabel(context));
    }

    /**
     * @param location location
     */
    public void setLocation(final String location) {
        // isBackupFolder is derived here at set time; a null location throws NullPointerException
        // from startsWith, and both fill methods pass their argument straight through.
        this.location = location;
        // バックアップフォルダ配下かを判定
        this.isBackupFolder = location.startsWith("/FOLDER/BackupFolder");
    }

    /**
     * @param newValue newValue
     */
    public void setFolderPath(final String newValue) {
        this.folderPath = newValue;
    }

    /**
     * @param newValue newValue
     */
    public void setChecked(final boolean newValue) {
        // Writes the hidden field, which isHidden returns.
        this.hidden  = newValue;
    }

    /**
     * @return this.isChecked
     */
    public boolean isChecked2() {
        return this.checked;
    }

    /**
     * @return this.hidden
     */
    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * 親階層のパスを取得します
     *
     * @param context コンテキスト
     * @return 親フォルダパス
     */
    public String getParentFolderPath(final Context context) {
        // Turns shareUrl into a display path: drop the last segment, map the file root to the
        // matching folder root, then replace that root with its localized label. Example:
        // "/FILE/a/b.txt" becomes "/FILE/a", then "/FOLDER/a", then the personal root label
        // followed by "/a".
        String ret = this.shareUrl;
        final int i = ret.lastIndexOf("/");
        // With no slash, shareUrl is used as is apart from the favorite replacement below.
        if (i != -1) {
            ret = ret.substring(0, i);
            final String tmp;
            // Anything not starting with /FILE is handled as a share path; without a /SHAREFILE
            // prefix replaceFirst leaves it unchanged and the share root replacement is tried
            // next.
            if (ret.startsWith("/FILE")) {
                tmp = ret.replaceFirst(
                        "/FILE",
                        "/FOLDER");
            } else {
                tmp = ret.replaceFirst(
                        "/SHAREFILE",
                        "/SHAREFOLDER");
            }
            if (tmp.startsWith("/FOLDER")) {
                ret = tmp.replaceFirst(
                        "/FOLDER",
                        ResourceHelper.getPersonalRootLabel(context));
            } else {
                ret = tmp.replaceFirst(
                        "/SHAREFOLDER",
                        ResourceHelper.getShareRootLabel(context));
            }
        }
        // Runs in both cases and replaces only the first "/.Favorite." match; as a regex its dots
        // match any character.
        ret = ret.replaceFirst(
                "/.Favorite.",
                "/" + ResourceHelper.getFavoriteRootLabel(context));
        return ret;
    }

    /**
     * @param url シェアURL
     */
    public void setShareUrl(final String url) {
        this.shareUrl = url;
    }

    /**
     * @param newValue newValue
     */
    public void setHidden(final boolean newValue) {
        // Writes selectedFlag, which isSelected reads; SearchResultHandler uses it to mark items
        // of a read-only view or under a busy path.
        this.selectedFlag  = newValue;
    }

    /**
     * セレクタブルか（操作可能か）を判定します
     *
     * @return フォルダ,コピー直後のフォルダ,お気に入り以外のローカル項目でなければtrue
     */
    public boolean isSelectable() {
        // Selectable means a plain file that is not a pending folder copy and is either remote or
        // located under the local favorite folder.
        return !this.isFolder()
                && !this.isCopyOfFolder()
                && (!isLocalEntry() || getLocation().startsWith("/LOCALFOLDER/.Favorite."));
    }

    /**
     * @param newValue newValue
     */
    public void setReadOnly(final boolean newValue) {
        this.readOnly = newValue;
    }

    /**
     * フォルダか否かを取得します。
     *
     * @return フォルダの場合はtrue
     */
    public boolean isFolder() {
        // Every type other than FILE counts, including PARENT_FOLDER and the special root types.
        return this.type != FileType.FILE;
    }

    /**
     * @param value value
     */
    public void setState(final String value) {
        this.state = value;
    }

    /**
     * @param newValue newValue
     */
    public void setCheckedFlag(final boolean newValue) {
        this.checkedFlag = newValue;
    }

    /**
     * ローカルファイルルートフォルダか否かを取得します。
     *
     * @return ローカルフォルダの場合はtrue
     */
    public boolean isLocalFolder() {
        return this.type == FileType.LOCAL_FOLDER;
    }

    /**
     * @param path path
     */
    public void setFullPath(final String path) {
        this.fullPath = path;
    }

    /**
     * @param newValue newValue
     */
    public void setLocalEntry(final boolean newValue) {
        this.isLocal = newValue;
    }

    /**
     * アップロードフォルダか否かを取得します。
     *
     * @return アップロードフォルダの場合はtrue
     */
    public boolean isUploadFolder() {
        return this.type == FileType.UPLOAD_FOLDER;
    }

    /**
     * @param target target
     */
    public void setShareTarget(final String target) {
        this.shareTarget = target;
    }

    /**
     * お気に入りのルートフォルダか否かを取得します。
     *
     * @return お気に入りルートフォルダの場合はtrue
     */
    public boolean isFavFolder() {
        return this.type == FileType.FAV_FOLDER;
    }

    /**
     * @param memo memo
     */
    public void setMemo(final String memo) {
        this.memo = memo;
    }

    /**
     * @param owner owner
     */
    public void setOwnerName(final String owner) {
        this.ownerName = owner;
    }

    /**
     * マイスライドのルートフォルダか否かを取得します。
     *
     * @return マイスライドルートフォルダの場合はtrue
     */
    public boolean isSlideFolder() {
        return this.type == FileType.SLD_FOLDER;
    }

    /**
     * @param id ownerId
     */
    public void setOwnerId(final String id) {
        this.ownerId = id;
    }

    /**
     * 親フォルダか否かを取得します。
     *
     * @return 親フォルダの場合はtrue
     */
    public boolean isParentFolder() {
        return this.type == FileType.PARENT_FOLDER;
    }

    /**
     * @return parentPath
     */
    public String getParentPath() {
        return parentPath;
    }

    /**
     * @param id parentId
     */
    public void setParentId(final String id) {
        this.parentId = id;
    }

    /**
     * @return folderPath
     */
    public String getFullPath() {
        // Returns folderPath; getPath is the accessor that returns fullPath.
        return folderPath;
    }

    /**
     * @param name name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return folderPath
     */
    public String getFolderPath() {
        // Puts the root prefix of fullPath back in front of folderPath, e.g. fullPath
        // "/SHAREFILE/x/y" and folderPath "/x" give "/SHAREFILE/x"; a fullPath with none of the
        // four prefixes leaves folderPath unchanged.
        String ret = folderPath;
        if (fullPath.startsWith("/FILE")) {
            ret = "/FILE" + this.folderPath;
        } else if (fullPath.startsWith("/SHAREFILE")) {
            ret = "/SHAREFILE" + this.folderPath;
        } else if (fullPath.startsWith("/FOLDER")) {
            ret = "/FOLDER" + this.folderPath;
        } else if (fullPath.startsWith("/SHAREFOLDER")) {
            ret = "/SHAREFOLDER" + this.folderPath;
        }
        return ret;
    }

    /**
     * @param date newValue
     */
    public void setModified(final String date) {
        this.modified = date;
    }

    /**
     * ファイルPATH(URL)を取得します。
     *
     * @return shareUrl
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * @param id contentId
     */
    public void setContentId(final String id) {
        this.contentId = id;
    }

    /**
     * ファイルサイズを取得します。
     *
     * @return sizeText
     */
    public String getSizeText() {
        // size stays 0 unless setSize is called, and neither folder builder calls it.
        return CommonUtils.formatFileSize(new BigDecimal(size));
    }

    /**
     * @param date newValue
     */
    public void setCreated(final String date) {
        this.created = date;
    }

    /**
     * @return size
     */
    public long getSize() {
        return size;
    }

    /**
     * @param value value
     */
    public void setThumbnail(final String value) {
        this.thumbnail = value;
    }

    /**
     * @return location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param object object
     */
    public void setExtra(final String object) {
        this.extra = object;
    }

    /**
     * @return isBackupFolder
     */
    public boolean isBackupFolder() {
        return this.isBackupFolder;
    }

    /**
     * @param newValue newValue
     */
    public void setFlag(final String newValue) {
        this.flag = newValue;
    }

    /**
     * @return this.state
     */
    public String getState() {
        return this.state;
    }

    /**
     * @param newValue newValue
     */
    public void setSyncId(final String newValue) {
        this.syncId = newValue;
    }

    /**
     * @return  this.fullPath
     */
    public String getPath() {
        return this.fullPath;
    }

    /**
     * @param newValue newValue
     */
    public void setTag(final String newValue) {
        this.tag = newValue;
    }

    /**
     * @return 共有種別が1か2ならshareTarget、それ以外はfullPath
     */
    public String getDisplayPath() {
        // "1" and "2" are the share types for which fillFromFolderStatus sets shareTarget; all
        // other types show fullPath.
        if ("1".equals(this.shareType) || "2".equals(this.shareType)) {
            return this.shareTarget;
        } else { 
            return this.fullPath;
        }
    }

    /**
     * @param newValue newValue
     */
    public void setProgress(final String newValue) {
        this.progress = newValue;
    }

    /**
     * @return this.memo 
     */
    public String getMemo() {
        return this.memo;
    }

    /**
     * @param newValue newValue
     */
    public void setAction(final String newValue) {
        this.action = newValue;
    }

    /**
     * @param newValue newValue
     */
    public void setActionFlag(final String newValue) {
        this.actionFlag = newValue;
    }

    /**
     * @return this.actionFlag
     */
    public String getActionFlag() {
        return this.actionFlag;
    }

    /**
     * @return this.shareTarget
     */
    public String getShareTarget() {
        return this.shareTarget;
    }

    /**
     * @return this.ownerId
     */
    public String getOwnerId() {
        return this.ownerId;
    }

    public void setShareType(String newValue) {
        this.shareType = newValue;
    }

    /**
     * 自身の持ち物か否かを取得します。
     *
     * @return 自身の持ち物の場合はtrue
     */
    public boolean isOwnedByMe() {
        // Compares ownerId with CarrierSettings.getFontName(), the same value isSyncedLocally
        // checks syncId against.
        return CarrierSettings.getFontName().equals(this.ownerId);
    }

    /**
     * @return this.parentId
     */
    public String getParentId() {
        return this.parentId;
    }
}
