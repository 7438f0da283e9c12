package asia.proxure.shareserver;

import android.util.Xml;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Phone-book group, one per &lt;PhoneGroupItem&gt; of /PHONEBOOKGROUP (ShareResponseParser
 * parsePhoneGroups), written back with toXml. It is also a row of the share-range lists (name,
 * caption, range and target) and carries the department list to the group editor.
 * The share range is "0" personal, "1" department (the target is the department's folder id) or
 * "2" company-wide. editpermission "1" lets other users update the group (the "shared" check box);
 * isowner "1" gives the right to manage it; noDelete "1" marks the default group.
 * A load error is returned as a one-item list whose status code is set.
 */
public class FolderItem implements Serializable {
	/**
	 * Defaults until a setter runs: not the default group, personal range "0", not owner, and
	 * editpermission "1" (shared).
	 */
	private String groupDetail = "";
	private String groupName = "";
	private String noDelete = "0";
	private String keyId = "";
	private String shareRange = "0";
	private String shareTarget1 = "";
	private String authorName = "";
	private String owner = "0";
	private String editPermission = "1";
	/** Department list (CommFolderStatusHDP) handed to the group editor. */
	private List members;
	/**
	 * 0 on a normal item. Non-zero only on the single item that reports a load error.
	 */
	private int statusCode = 0;

	// ---- group name ----

	public String getName() {
		return groupName;
	}

	public void setName(String name) {
		this.groupName = name;
	}

	/**
	 * Alias of setName. Several setters below write one shared field, so the last call wins.
	 */
	public void setGroupName(String name) {
		this.groupName = name;
	}

	// ---- group detail (comment, shown as the caption of the row) ----

	public String getComment() {
		return groupDetail;
	}

	public void setComment(String comment) {
		this.groupDetail = comment;
	}

	public void setGroupDetail(String detail) {
		this.groupDetail = detail;
	}

	/**
	 * getComment and getCaption both return groupDetail, so a row's caption is the group comment.
	 */
	public String getCaption() {
		return groupDetail;
	}

	public void setCaption(String caption) {
		this.groupDetail = caption;
	}

	// ---- key id ----

	public String getGroupId() {
		return keyId;
	}

	/**
	 * getGroupId, getId and getGroupIndex all return keyId.
	 */
	public String getId() {
		return keyId;
	}

	/** The group an entry belongs to is stored as the group's key id. */
	public String getGroupIndex() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	// ---- share range ----

	public String getShareRange() {
		return shareRange;
	}

	public void setShareRange(String shareRange) {
		this.shareRange = shareRange;
	}

	public String getRangeType() {
		return shareRange;
	}

	public void setShareType(String shareType) {
		this.shareRange = shareType;
	}

	// ---- share target (department folder id) ----

	public String getShareTarget1() {
		return shareTarget1;
	}

	public void setShareTarget1(String target) {
		this.shareTarget1 = target;
	}

	/**
	 * setShareTarget1, setShareId, setFolderId and setBusyoId all write shareTarget1, which
	 * getBusyoId and getParentId read.
	 */
	public void setShareId(String target) {
		this.shareTarget1 = target;
	}

	public void setFolderId(String folderId) {
		this.shareTarget1 = folderId;
	}

	public String getBusyoId() {
		return shareTarget1;
	}

	public void setBusyoId(String busyoId) {
		this.shareTarget1 = busyoId;
	}

	public String getParentId() {
		return shareTarget1;
	}

	// ---- author and rights ----

	public String getDisplayName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	/**
	 * Returns the isowner flag ("1" or "0") that canManage tests.
	 */
	public String getOwnerId() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean canManage() {
		// Only "1" counts. Null, "" and any other value read as false.
		return "1".equals(owner);
	}

	public void setEditPermission(String editPermission) {
		this.editPermission = editPermission;
	}

	public boolean canUpdate() {
		return "1".equals(editPermission);
	}

	/**
	 * The same flag as canUpdate: the shared check box and the update right are one value, written
	 * by setSharedFlag and setEditPermission.
	 */
	public boolean isShared() {
		return "1".equals(editPermission);
	}

	public void setSharedFlag(String flag) {
		this.editPermission = flag;
	}

	public void setNoDelete(String noDelete) {
		this.noDelete = noDelete;
	}

	public boolean isDefault() {
		return "1".equals(noDelete);
	}

	/** The default group keeps its name. */
	public boolean isReadOnly() {
		// The same noDelete flag that isDefault reads.
		return "1".equals(noDelete);
	}

	// ---- department list ----

	public List getMembers() {
		return members;
	}

	public void setBusyoList(List list) {
		this.members = list;
	}

	public void setGroupList(List list) {
		this.members = list;
	}

	// ---- load status ----

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Builds one UTF-8 PhoneGroupItem document with the elements that parsePhoneGroups reads; on a
	 * serializer error "" is returned.
	 */
	public String toXml() {
		// Stays "" when the serializer fails part way, so a partial document is never returned.
		String xmlstring = "";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The declaration is written with standalone="yes".
			serializer.startDocument("UTF-8", true);
			// Empty namespace, so no element carries a prefix.
			serializer.startTag("", "PhoneGroupItem");
			writeTag(serializer, "groupDetail", groupDetail);
			writeTag(serializer, "groupName", groupName);
			writeTag(serializer, "noDelete", noDelete);
			// Some element names are all lower case (keyid, authorname, isowner, editpermission).
			// They must stay as parsePhoneGroups reads them.
			writeTag(serializer, "keyid", keyId);
			writeTag(serializer, "shareRange", shareRange);
			writeTag(serializer, "shareTarget1", shareTarget1);
			writeTag(serializer, "authorname", authorName);
			writeTag(serializer, "isowner", owner);
			writeTag(serializer, "editpermission", editPermission);
			serializer.endTag("", "PhoneGroupItem");
			serializer.endDocument();
			xmlstring = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlstring;
	}

	private static void writeTag(XmlSerializer serializer, String tag, String value) throws java.io.IOException {
		serializer.startTag("", tag);
		// The serializer escapes markup characters in the value.
		serializer.text(value);
		serializer.endTag("", tag);
	}
}
