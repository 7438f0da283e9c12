/*
 * Holds one offline folder's metadata and moves it between three forms: the server item
 * CommFolderStatusHDP, a JSON string, and rows in the offline database. The folder itself is
 * stored as JSON in MainFolderTable. The items in its files list are stored one per row in
 * DoneListTable under the same folder ID. loadFolders rebuilds every stored folder with its files,
 * while the replace, update and delete methods write the current state back; each opens its own
 * FolderDatabase, catches and prints any failure, and closes it. toJson and fromJson must agree on
 * key names and enum ordinals for stored rows to load back.
 */
package asia.proxure.keepdata;

import android.content.Context;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FolderInfo implements Serializable {

    private String name = "";
    private String folderId = "";
    private String parentFolderId = "";
    private String resourceName = "";
    private String ownerName = "";
    private String ownerID = "";
    private String creationDate = "";
    private String updateName = "";
    private String updateID = "";
    private String date = "";
    private String timeStamp = "";
    private String fullPath = "";
    /**
     * Starts at 1 for the no-arg constructor; the server-item constructor and fromJson overwrite
     * it.
     */
    private int offlineFlg = 1;
    private int expireTime = 0;
    private Boolean offline = false;
    private FolderType folderType = FolderType.FOLDER;
    /**
     * Sync state copied from the server item, using the shareserver enum; the status field below
     * uses this package's own SyncState.
     */
    private asia.proxure.shareserver.SyncState offlineStatus = asia.proxure.shareserver.SyncState.NORMAL;
    private long downloadCount = 0;
    private long currDownloadCount = 0;
    /**
     * Not set by the server-item constructor, so such a folder starts at INIT; it is kept across
     * storage through toJson and fromJson.
     */
    private SyncState status = SyncState.INIT;

    /**
     * Both lists are null after the no-arg constructor and after fromJson. loadFolders fills files
     * but leaves folders null, and the database write methods iterate files, so files must be set
     * before they are called.
     */
    public List<CommFolderStatusHDP> folders;
    public List<CommFolderStatusHDP> files;

    public FolderInfo() {
    }

    /**
     * Copies the server item's fields. offline, downloadCount, currDownloadCount and status keep
     * their defaults (false, 0, 0, INIT), and both lists start empty.
     */
    public FolderInfo(CommFolderStatusHDP info, FolderType type) {
        this.name = info.getName();
        this.date = info.getDate();
        this.folderId = info.getFolderId();
        this.parentFolderId = info.getParentFolderId();
        this.resourceName = info.getResourceName();
        this.ownerName = info.getOwnerName();
        this.creationDate = info.getCreationDate();
        this.ownerID = info.getOwnerId();
        this.updateName = info.getUpdateName();
        this.updateID = info.getUpdateId();
        this.timeStamp = info.getTimeStamp();
        this.fullPath = info.getFullPath();
        this.offlineStatus = info.getOfflineStatus();
        this.folderType = type;
        folders = new ArrayList();
        files = new ArrayList();
        this.offlineFlg=info.getOfflineFlag();
        this.expireTime=info.getExpireTime();
    }

    /**
     * Reads each folder row, parses it, then attaches that folder's done-list rows as its files.
     */
    public static List loadFolders(Context con) {
        List list = new ArrayList();
        FolderDatabase db = new FolderDatabase(con);
        try {
            ArrayList json = db.getMainFolderJsons();
            for (int i = 0; i < json.size(); i++) {
                // fromJson returns null on bad JSON; such a row is skipped.
                FolderInfo item = FolderInfo.fromJson((String) json.get(i));
                if (item == null) {
                    continue;
                }
                item.files = new ArrayList();
                // One extra query per folder, keyed by the folder ID just parsed.
                ArrayList doneJsons = db.getDoneListJsons(item.getFolderId());
                for (int j = 0; j < doneJsons.size(); j++) {
                    CommFolderStatusHDP stat = CommFolderStatusHDP.fromJson((String) doneJsons.get(j));
                    if (stat != null) {
                        item.files.add(stat);
                    }
                }
                list.add(item);

            }
        } catch (Exception e) {
            // If a query throws, the folders parsed before it are still returned, so the result is
            // never null, only possibly short.
            e.printStackTrace();
        }
        // Reached on both paths, because the exception is caught above.
        db.close();
        return list;
    }

    /**
     * Rebuilds a folder from the JSON that toJson writes. Every key is required, and a missing
     * key, a non-numeric value or an enum index out of range makes it return null.
     */
    public static FolderInfo fromJson(String json) {
        FolderInfo info = null;
        try {
            info = new FolderInfo();
            JSONObject jsonObj = new JSONObject(json);
            info.setName(jsonObj.getString("name"));
            info.setFolderId(jsonObj.getString("folderId"));
            info.setParentFolderId(jsonObj.getString("parentFolderId"));
            info.setResourceName(jsonObj.getString("resourceName"));
            info.setOwnerName(jsonObj.getString("ownerName"));
            info.setOwnerID(jsonObj.getString("ownerID"));
            info.setCreationDate(jsonObj.getString("creationDate"));
            info.setUpdateName(jsonObj.getString("updateName"));
            info.setUpdateID(jsonObj.getString("updateID"));
            info.setDate(jsonObj.getString("date"));
            info.setTimeStamp(jsonObj.getString("timeStamp"));
            info.setFullPath(jsonObj.getString("fullPath"));
            // getInt and getBoolean also accept the numeric and "true"/"false" strings that toJson
            // writes, so values round-trip even though they are stored as text.
            info.setOfflineFlg(jsonObj.getInt("offlineflg"));
            info.setExpireTime(jsonObj.getInt("expiretime"));
            info.setOffline(jsonObj.getBoolean("offline"));
            // Enums are stored by ordinal, so reordering FolderType, shareserver.SyncState or SyncState
            // changes the meaning of stored rows.
            info.setFolderType(FolderType.values()[jsonObj.getInt("folderType")]);
            info.setOfflineStatus(asia.proxure.shareserver.SyncState.values()[jsonObj.getInt("offlineStatus")]);
            info.setDownloadCount(jsonObj.getInt("downloadCount"));
            info.setCurrDownloadCount(jsonObj.getInt("currDownloadCount"));
            info.setStatus(SyncState.values()[jsonObj.getInt("status")]);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    public String getName() {
        return name;
    }

    /**
     * Chooses a localized label for four special folders and otherwise returns the stored name.
     * For example, a FOLDER with resource name /FOLDER/Photos shows the album label only when the
     * carrier is CTC. /FOLDER/.Trash. shows the trash label under any carrier.
     */
    public String getDisplayName(Context con){
        String displayName = this.name;
        if (getFolderType() == FolderType.FOLDER &&
                CarrierSettings.carrier == ServerType.CTC && "/FOLDER/Photos".equals(this.resourceName)){
            displayName = ResourceHelper.getAlbumTopLabel(con);
        } else if (getFolderType() == FolderType.FOLDER &&
                CarrierSettings.carrier == ServerType.CTC && "/FOLDER/Recorder".equals(this.resourceName)) {
            displayName = ResourceHelper.getAudioTopLabel(con);
        } else if (getFolderType() == FolderType.FOLDER &&
                CarrierSettings.carrier == ServerType.CTC && "/FOLDER/Memo".equals(this.resourceName)) {
            displayName = ResourceHelper.getMemoLabel(con, true);
        } else if (getFolderType() == FolderType.FOLDER &&
                "/FOLDER/.Trash.".equals(this.resourceName)){
            displayName = ResourceHelper.getTrashFolderLabel(con);
        }
        return displayName;
    }

    public void setOfflineFlg(int offlineFlg) {
		this.offlineFlg = offlineFlg;
	}

	public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * Appends one item row in the database only; the in-memory files list is not changed. A later
     * updateInDatabase or replaceInDatabase rewrites the done rows from files alone.
     */
    public void addDoneItem(Context con, CommFolderStatusHDP item) {
        FolderDatabase db = new FolderDatabase(con);
        try {
            db.insertDoneList(getFolderId(), item.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void setStatus(SyncState sta) {
        this.status = sta;
    }

    public void setFolderType(FolderType type) {
        this.folderType = type;
    }

    public void setOfflineStatus(asia.proxure.shareserver.SyncState stat) {
        this.offlineStatus = stat;
    }

    public void setOffline(Boolean offline) {
        this.offline = offline;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolderId() {
        return folderId;
    }

    /**
     * Deleting before inserting leaves exactly one folder row, whether none or several existed
     * before; the done list is then rebuilt from files. Each step commits on its own, so a failure
     * in the loop leaves only the items written so far.
     */
    public void replaceInDatabase(Context con) {
        FolderDatabase db = new FolderDatabase(con);
        try {
            db.deleteMainFolder(this.folderId);
            db.insertMainFolder(this.folderId, toJson());
            db.deleteDoneList(this.folderId);
            for (int i = 0; i < this.files.size(); i++) {
                CommFolderStatusHDP item = (CommFolderStatusHDP) this.files.get(i);
                db.insertDoneList(this.folderId, item.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public void setCurrDownloadCount(long currDownloadCount) {
        this.currDownloadCount = currDownloadCount;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    /**
     * Unlike replaceInDatabase, this only updates an existing folder row. A folder that was never
     * inserted stays absent, while its done rows are still rewritten.
     */
    public void updateInDatabase(Context con) {
        FolderDatabase db = new FolderDatabase(con);
        try {
            db.updateMainFolder(this.folderId, toJson());
            db.deleteDoneList(this.folderId);
            for (int i = 0; i < this.files.size(); i++) {
                CommFolderStatusHDP item = (CommFolderStatusHDP) this.files.get(i);
                db.insertDoneList(this.folderId, item.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void deleteFromDatabase(Context con) {
        FolderDatabase db = new FolderDatabase(con);
        try {
            db.deleteMainFolder(this.getFolderId());
            db.deleteDoneList(this.getFolderId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Rewrites only the folder's JSON and leaves its done-list rows as they are.
     */
    public void updateJsonInDatabase(Context con) {
        FolderDatabase db = new FolderDatabase(con);
        try {
            db.updateMainFolder(this.folderId, toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public String getUpdateID() {
        return updateID;
    }

    public void setUpdateID(String updateID) {
        this.updateID = updateID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public int getOfflineFlg() {
		return offlineFlg;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public Boolean getOffline() {
        return offline;
    }

    public FolderType getFolderType() {
        return folderType;
    }

    public asia.proxure.shareserver.SyncState getOfflineStatus() {
        return offlineStatus;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public long getCurrDownloadCount() {
        return currDownloadCount;
    }

    public SyncState getStatus() {
        return status;
    }

    /**
     * Converts back to a server-style item marked as a folder, with size "0" and offline mode on.
     * offline, the download counts and status are not carried over.
     */
    public CommFolderStatusHDP toCommFolderStatus() {
        CommFolderStatusHDP item = new CommFolderStatusHDP();
        item.setFileType("folder");
        item.setName(getName());
        item.setDate(getDate());
        item.setFileSize("0");
        item.setFolderId(getFolderId());
        item.setParentFolderId(getParentFolderId());
        item.setResourceName(getResourceName());
        item.setOwnerName(getOwnerName());
        item.setCreationDate(getCreationDate());
        item.setOwnerId(getOwnerID());
        item.setUpdateName(getUpdateName());
        item.setUpdateId(getUpdateID());
        item.setTimeStamp(getTimeStamp());
        item.setFullPath(getFullPath());
        item.setOfflineStatus(getOfflineStatus());
        item.setOfflineFlag(getOfflineFlg());
        item.setExpireTime(getExpireTime());
        item.setOfflineMode(true);
        return item;
    }

    /**
     * Serializes every field except the folders and files lists. Numbers, booleans and enum
     * ordinals are written as strings, under the keys fromJson reads.
     */
    public String toJson() {
        String json = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("name", getName());
            jsonObj.put("folderId", getFolderId());
            jsonObj.put("parentFolderId", getParentFolderId());
            jsonObj.put("resourceName", getResourceName());
            jsonObj.put("ownerName", getOwnerName());
            jsonObj.put("ownerID", getOwnerID());
            jsonObj.put("creationDate", getCreationDate());
            jsonObj.put("updateName", getUpdateName());
            jsonObj.put("updateID", getUpdateID());
            jsonObj.put("date", getDate());
            jsonObj.put("timeStamp", getTimeStamp());
            jsonObj.put("fullPath", getFullPath());
            // These lower-case keys, offlineflg and expiretime, must match the ones fromJson
            // reads.
            jsonObj.put("offlineflg", String.valueOf(offlineFlg));
            jsonObj.put("expiretime", String.valueOf(expireTime));
            jsonObj.put("offline", String.valueOf(offline));
            jsonObj.put("folderType", String.valueOf(folderType.ordinal()));
            jsonObj.put("offlineStatus", String.valueOf(offlineStatus.ordinal()));
            jsonObj.put("downloadCount", String.valueOf(downloadCount));
            jsonObj.put("currDownloadCount", String.valueOf(currDownloadCount));
            jsonObj.put("status", String.valueOf(status.ordinal()));

            json = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the empty string is returned, which fromJson fails to parse and so
        // yields null.
        return json;
    }

}
