/*
 * Holds the metadata of one file or folder entry as mostly string fields: name, size, ids, owner,
 * update, lock, pending-action and offline state. It converts that state in three ways: to and
 * from a JSON string with toJson and fromJson, to and from an Android Parcel with writeToParcel
 * and the Parcel constructor, and through Java serialization. The JSON form carries the offline
 * fields. The Parcel form carries a smaller fixed list. The flags isFolder, isLocked and
 * isReadOnlyUser are worked out from string fields rather than stored as booleans.
 */
package asia.proxure.shareserver;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every String field starts as an empty string or "0" rather than null. Getters therefore return
 * non-null values until a setter or the Parcel constructor stores a null.
 */
public class CommFolderStatusHDP implements Parcelable, Serializable{

	private String fileType = "";
	private String name	= "";
	private long fileSize = 0;
	private String folderId = "";
	private String parentFolderId = "";

	private String resourceName = "";
	private String timeStamp	= "";
	private String fullPath	= "";
	private String extraInfo	= "";
	private String ownerName	= "";
	private String ownerId	= "";
	private String creationDate	= "";
	private String updateName	= "";
	private String updateId	= "";
	private String date	= "";
	private String cachePath	= "";
	private String thumbnailPath 	= "";
	private String previewPath	= "";
	/**
	 * These flags are held as strings and default to "0". isReadOnlyUser treats only the exact
	 * string "1" as true, so "true" or " 1" count as false.
	 */
	private String editPermission = "0";
	private String readOnlyUser = "0";
	private String fileMd5 = "";
	private String lockUserId = "";
	private String lockUserName = "";
	private String lockStarttime = "";
	private String lockType = "";

	private String actionType = "";
	private String actionFileType = "";
	private String actionProgress = "";
	private String actionSrc = "";
	private String actionDest = "";
	private String isConfidential = "0";

	public String getIsConfidential() {
		return isConfidential;
	}

	public void setIsConfidential(String isConfidential) {
		this.isConfidential = isConfidential;
	}

	public CommFolderStatusHDP(){
		super();
	}

	/**
	 * The offline fields travel only through toJson/fromJson and Java serialization. writeToParcel
	 * does not write them, so a parcelled copy comes back with NORMAL, 1, 0 and false.
	 */
	private SyncState offlineStatus = SyncState.NORMAL;

	private int offlineFlag = 1;
	private int expireTime = 0;
	private boolean offlineMode = false;


	public void setReadOnlyUser(String readOnlyUser) {
		this.readOnlyUser = readOnlyUser;
	}
	public boolean isReadOnlyUser(){
		return "1".equals(readOnlyUser);
	}
	/**
	 * Numbers and booleans are written as strings, e.g. fileSize 1024 becomes "1024" and
	 * offlineMode false becomes "false". offlineStatus is written as its enum ordinal, so
	 * reordering the SyncState constants changes what stored JSON decodes to. The keys ownerID,
	 * updateID, fileMD5, offlineflg and expiretime differ from the field names and must match
	 * fromJson. extraInfo and the cache, thumbnail and preview paths are not written. On
	 * JSONException the result is the empty string.
	 */
	public String toJson(){
		String ret = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("fileType", fileType);
			obj.put("name", name);
			obj.put("fileSize", String.valueOf(this.fileSize));
			obj.put("folderId", folderId);
			obj.put("parentFolderId", parentFolderId);
			obj.put("resourceName", resourceName);
			obj.put("timeStamp", timeStamp);
			obj.put("fullPath", fullPath);
			obj.put("ownerName", ownerName);
			obj.put("ownerID", ownerId);
			obj.put("creationDate", creationDate);
			obj.put("updateName", updateName);
			obj.put("updateID", updateId);
			obj.put("date", date);
			obj.put("editPermission", editPermission);
			obj.put("readOnlyUser", readOnlyUser);
			obj.put("fileMD5", fileMd5);
			obj.put("lockUserId", lockUserId);
			obj.put("lockUserName", lockUserName);
			obj.put("lockStarttime", lockStarttime);
			obj.put("lockType", lockType);
			obj.put("actionType", actionType);
			obj.put("actionFileType", actionFileType);
			obj.put("actionProgress", actionProgress);
			obj.put("actionSrc", actionSrc);
			obj.put("actionDest", actionDest);
			obj.put("isConfidential", isConfidential);
			obj.put("offlineflg", String.valueOf(offlineFlag));
			obj.put("expiretime", String.valueOf(expireTime));
			obj.put("isOfflineMode", String.valueOf(offlineMode));
			obj.put("offlineStatus", String.valueOf(offlineStatus.ordinal()));

			ret = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	/**
	 * Every key except isConfidential is required. A missing key, malformed JSON or an
	 * offlineStatus outside SyncState.values() throws, and the catch turns that into a null
	 * return, so callers must check for null. org.json's getInt and getBoolean accept the string
	 * forms toJson writes, such as "1" and "false". Fields not present in the JSON keep their
	 * defaults.
	 */
	public static CommFolderStatusHDP fromJson(String json){
		CommFolderStatusHDP status = null;
		try {
			status = new CommFolderStatusHDP();
			JSONObject obj = new JSONObject(json);;
			status.setFileType(obj.getString("fileType"));
			status.setName(obj.getString("name"));
			status.setFileSize(obj.getString("fileSize"));
			status.setFolderId(obj.getString("folderId"));
			status.setParentFolderId(obj.getString("parentFolderId"));
			status.setResourceName(obj.getString("resourceName"));
			status.setTimeStamp(obj.getString("timeStamp"));
			status.setFullPath(obj.getString("fullPath"));
			status.setOwnerName(obj.getString("ownerName"));
			status.setOwnerId(obj.getString("ownerID"));
			status.setCreationDate(obj.getString("creationDate"));
			status.setUpdateName(obj.getString("updateName"));
			status.setUpdateId(obj.getString("updateID"));
			status.setDate(obj.getString("date"));
			status.setEditPermission(obj.getString("editPermission"));
			status.setReadOnlyUser(obj.getString("readOnlyUser"));
			status.setFileMd5(obj.getString("fileMD5"));
			status.setLockUserId(obj.getString("lockUserId"));
			status.setLockUserName(obj.getString("lockUserName"));
			status.setLockStarttime(obj.getString("lockStarttime"));
			status.setLockType(obj.getString("lockType"));
			status.setActionType(obj.getString("actionType"));
			status.setActionFileType(obj.getString("actionFileType"));
			status.setActionProgress(obj.getString("actionProgress"));
			status.setActionSrc(obj.getString("actionSrc"));
			status.setActionDest(obj.getString("actionDest"));
			// This key is optional so JSON written without it still parses; in that case
			// isConfidential stays "0".
			if(obj.has("isConfidential")){
				status.setIsConfidential(obj.getString("isConfidential"));
			}
			status.setOfflineFlag(obj.getInt("offlineflg"));
			status.setExpireTime(obj.getInt("expiretime"));
			status.setOfflineMode(obj.getBoolean("isOfflineMode"));;
			// Decodes by ordinal to mirror toJson, so "0" maps to the first SyncState constant.
			status.setOfflineStatus(SyncState.values()[obj.getInt("offlineStatus")]);
		} catch (Exception e) {
			e.printStackTrace();
			status = null;
		}
		return status;
	}

	public SyncState getOfflineStatus() {
		return offlineStatus;
	}
	public void setActionProgress(String actionProgress) {
		this.actionProgress = actionProgress;
	}
	public int getOfflineFlag() {
		return offlineFlag;
	}
	public void setActionFileType(String actionFileType) {
		this.actionFileType = actionFileType;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public void setActionSrc(String actionSrc){
		this.actionSrc = actionSrc;
	}

	public void setActionDest(String actionDest){
		this.actionDest = actionDest;
	}

	public boolean isOfflineMode() {
		return offlineMode;
	}

	public void setOfflineFlag(int dataflg) {
		this.offlineFlag = dataflg;
	}

	public void setOfflineStatus(SyncState processflg) {
		this.offlineStatus = processflg;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setOfflineMode(boolean offlineMode){
		this.offlineMode = offlineMode;
	}

	/**
	 * fileType defaults to "", so the resource-name fallback is reached only after fileType has
	 * been set to null, e.g. through setFileType(null) or a null read from a Parcel. With fileType
	 * null and resourceName "/SHAREFOLDER/a" the result is true. With fileType "file" it is false
	 * whatever the resource name.
	 */
	public boolean isFolder(){
		// without a file type, fall back to the resource name prefix
		if(fileType == null && resourceName != null){
			return resourceName.startsWith("/FOLDER") || resourceName.startsWith("/SHAREFOLDER");
		}else{
			return "folder".equals(fileType);
		}
	}
	public String getName(){
		return name;
	}
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getFileSize() {
		return fileSize;
	}
	/**
	 * Any unparsable input, such as "abc", "" or null, leaves fileSize at 0 instead of throwing;
	 * "1024" gives 1024.
	 */
	public void setFileSize(String fileSize) {
		try{
			this.fileSize = Long.parseLong(fileSize);
		}
		catch(Exception ee){
			this.fileSize = 0;
		}
	}
	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	/**
	 * Returns 0 because the parcel holds only strings and a long, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	public String getParentFolderId() {
		return parentFolderId;
	}
	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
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
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerID) {
		this.ownerId = ownerID;
	}
	public String getUpdateName() {
		return updateName;
	}
	public void setUpdateName(String updateName) {
		this.updateName = updateName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getUpdateId() {
		return updateId;
	}
	public void setUpdateId(String updateID) {
		this.updateId = updateID;
	}
	public String getCachePath() {
		return cachePath;
	}
	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
	public String getPreviewPath() {
		return previewPath;
	}
	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	public void setThumbnailPath(String thumbnailUrl) {
		this.thumbnailPath = thumbnailUrl;
	}

	public void setEditPermission(String editPermission) {
		this.editPermission = editPermission;
	}

	public String getEditPermission() {
		return editPermission;
	}

	public String getLockUserId() {
		return lockUserId;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getLockUserName() {
		return lockUserName;
	}

	public void setLockUserId(String lockUserId) {
		this.lockUserId = lockUserId;
	}

	public void setLockUserName(String lockUserName) {
		this.lockUserName = lockUserName;
	}

	/**
	 * True only when lockType equals this exact status string. An empty or any other lockType
	 * means not locked.
	 */
	public boolean isLocked(){
		return "FileStatusError_locked".equals(this.lockType);
	}

	/**
	 * Writes 25 values in a fixed order, and the Parcel constructor reads them back in that same
	 * order. Adding, removing or reordering a write here without the same change there shifts
	 * every later value. parentFolderId, readOnlyUser, extraInfo, the cache, thumbnail and preview
	 * paths and the offline fields are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.fileType);
		dest.writeString(this.name);
		dest.writeString(this.date);
		dest.writeLong(this.fileSize);
		dest.writeString(this.folderId);
		dest.writeString(this.resourceName);
		dest.writeString(this.ownerName);
		dest.writeString(this.creationDate);
		dest.writeString(this.ownerId);
		dest.writeString(this.updateName);
		dest.writeString(this.updateId);
		dest.writeString(this.timeStamp);
		dest.writeString(this.fullPath);
		dest.writeString(this.editPermission);
		dest.writeString(this.fileMd5);
		dest.writeString(this.lockUserId);
		dest.writeString(this.lockUserName);
		dest.writeString(this.lockStarttime);
		dest.writeString(this.lockType);
		dest.writeString(this.actionType);
		dest.writeString(this.actionProgress);
		dest.writeString(this.actionFileType);
		dest.writeString(this.actionSrc);
		dest.writeString(this.actionDest);
		dest.writeString(this.isConfidential);
	}

	/**
	 * Android restores Parcelable instances through a static field with this exact name.
	 */
	public static final Parcelable.Creator  CREATOR = new CommFolderStatusCreator();

	/**
	 * Field initializers run before these reads, so fields that the parcel does not carry keep
	 * their declared defaults.
	 */
	CommFolderStatusHDP(Parcel source) {
		this.fileType = source.readString();
		this.name = source.readString();
		this.date = source.readString();
		this.fileSize = source.readLong();
		this.folderId = source.readString();
		this.resourceName = source.readString();
		this.ownerName = source.readString();
		this.creationDate = source.readString();
		this.ownerId = source.readString();
		this.updateName = source.readString();
		this.updateId = source.readString();
		this.timeStamp = source.readString();
		this.fullPath = source.readString();
		this.editPermission = source.readString();
		this.fileMd5 = source.readString();
		this.lockUserId = source.readString();
		this.lockUserName = source.readString();
		this.lockStarttime = source.readString();
		this.lockType = source.readString();
		this.actionType = source.readString();
		this.actionProgress = source.readString();
		this.actionFileType = source.readString();
		this.actionSrc = source.readString();
		this.actionDest = source.readString();
		this.isConfidential = source.readString();
	}
	public void setLockStarttime(String lockStarttime) {
		this.lockStarttime = lockStarttime;
	}
	public String getActionType() {
		return actionType;
	}
	public void setLockType(String lockType) {
		this.lockType = lockType;
	}
	public String getActionProgress() {
		return actionProgress;
	}
	public String getActionFileType() {
		return actionFileType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
}
