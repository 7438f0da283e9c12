/*
 * Holds one address-book contact as string fields and renders it as a standalone XML document with
 * toXml. The setters store values exactly as given. isEnabled and isEditable read "1"/"0" style
 * string flags, and getFullName joins the two name parts. groups, note, sequence and enabledFlag
 * live only in the object and in Java serialization, never in the XML.
 */
package asia.proxure.shareserver;

import android.util.Xml;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class PhoneBookItem implements Serializable {
	private String nameSei = "";
	private String nameMei = "";
	private String nameKana = "";
	private String phoneNumber1 = "";
	private String phoneNumber2 = "";
	private String phoneNumber3 = "";
	private String mailAddress1 = "";
	private String mailAddress2 = "";
	private String mailAddress3 = "";
	private String mailNumber = "";
	private String address = "";
	private String company = "";
	private String organization = "";
	private String title = "";
	private String url = "";
	private String memo = "";
	private String kanaIndex = "";
	private String groupIndex = "";
	private String image = "";
	/**
	 * keyId and shareRange default to "0", while editPermission and enabledFlag default to "1". A
	 * freshly built item is therefore both editable and enabled.
	 */
	private String keyId = "0";
	private String shareRange = "0";
	private String shareTarget1 = "";
	private String editPermission = "1";
	/**
	 * This is a raw List that stays null until setGroups is called, so getGroups can return null.
	 */
	private List groups;
	private String note = "";
	/**
	 * sequence is kept only on the object; toXml does not write it.
	 */
	private int sequence = 0;
	private String enabledFlag = "1";

	/**
	 * True only for the exact string "1"; "0", "" or "true" give false.
	 */
	public boolean isEnabled(){
		return "1".equals(this.enabledFlag);
	}

	public int getSequence() {
		return sequence;
	}


	/**
	 * Writes a UTF-8 XML declaration with standalone set, then a PhoneBookItem root with one child
	 * element per field in this fixed order. The element names are the output names, not the field
	 * names: mailAddress1 becomes mailaddres1, organization becomes organize and editPermission
	 * becomes editpermission. Renaming any tag changes what readers of this XML receive. Any
	 * exception from the serializer is printed, and the method then returns the empty string it
	 * started with.
	 */
	public String toXml(){
		String xmlstring = "";
		XmlSerializer serializer = Xml.newSerializer();
		// A new serializer and StringWriter are made on each call, so the result holds only this
		// item's XML.
		StringWriter writer = new StringWriter();
		try {
        	serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
	        // The empty namespace argument produces unprefixed tag names.
	        serializer.startTag("", "PhoneBookItem");
	        {
	        	serializer.startTag("", "keyid");
	        	serializer.text(this.getKeyId());
	        	serializer.endTag("", "keyid");
	        }
	        {
	        	serializer.startTag("", "name_sei");
	        	serializer.text(this.getNameSei());
	        	serializer.endTag("", "name_sei");
	        }
	        {
	        	serializer.startTag("", "name_mei");
	        	serializer.text(this.getNameMei());
	        	serializer.endTag("", "name_mei");
	        }
	        {
	        	serializer.startTag("", "name_kana");
	        	serializer.text(this.getNameKana());
	        	serializer.endTag("", "name_kana");
	        }
	        {
	        	serializer.startTag("", "phonenumber1");
	        	serializer.text(this.getPhoneNumber1());
	        	serializer.endTag("", "phonenumber1");
	        }
	        {
	        	serializer.startTag("", "phonenumber2");
	        	serializer.text(this.getPhoneNumber2());
	        	serializer.endTag("", "phonenumber2");
	        }
	        {
	        	serializer.startTag("", "phonenumber3");
	        	serializer.text(this.getPhoneNumber3());
	        	serializer.endTag("", "phonenumber3");
	        }
	        {
	        	serializer.startTag("", "mailaddres1");
	        	serializer.text(this.getMailAddress1());
	        	serializer.endTag("", "mailaddres1");
	        }
	        {
	        	serializer.startTag("", "mailaddres2");
	        	serializer.text(this.getMailAddress2());
	        	serializer.endTag("", "mailaddres2");
	        }
	        {
	        	serializer.startTag("", "mailaddres3");
	        	serializer.text(this.getMailAddress3());
	        	serializer.endTag("", "mailaddres3");
	        }
	        {
	        	serializer.startTag("", "mailnumber");
	        	serializer.text(this.getMailNumber());
	        	serializer.endTag("", "mailnumber");
	        }
	        {
	        	serializer.startTag("", "address");
	        	serializer.text(this.getAddress());
	        	serializer.endTag("", "address");
	        }
	        {
	        	serializer.startTag("", "company");
	        	serializer.text(this.getCompany());
	        	serializer.endTag("", "company");
	        }
	        {
	        	serializer.startTag("", "organize");
	        	serializer.text(this.getOrganization());
	        	serializer.endTag("", "organize");
	        }
	        {
	        	serializer.startTag("", "title");
	        	serializer.text(this.getTitle());
	        	serializer.endTag("", "title");
	        }
	        {
	        	serializer.startTag("", "url");
	        	serializer.text(this.getUrl());
	        	serializer.endTag("", "url");
	        }
	        {
	        	serializer.startTag("", "memo");
	        	serializer.text(this.getMemo());
	        	serializer.endTag("", "memo");
	        }
	        // groupはシリアライズしない
	        {
	        	// These index values are written as plain text elements like every other field.
	        	serializer.startTag("", "kanaIndex");
	        	serializer.text(this.getKanaIndex());
	        	serializer.endTag("", "kanaIndex");
	        }
	        {
	        	serializer.startTag("", "groupIndex");
	        	serializer.text(this.getGroupIndex());
	        	serializer.endTag("", "groupIndex");
	        }
	        {
	        	serializer.startTag("", "image");
	        	serializer.text(this.getImage());
	        	serializer.endTag("", "image");
	        }
	        {
	        	serializer.startTag("", "shareRange");
	        	serializer.text(this.getShareRange());
	        	serializer.endTag("", "shareRange");
	        }
	        {
	        	serializer.startTag("", "shareTarget1");
	        	serializer.text(this.getShareTarget1());
	        	serializer.endTag("", "shareTarget1");
	        }
	        {
	        	serializer.startTag("", "editpermission");
	        	serializer.text(this.getEditPermission());
	        	serializer.endTag("", "editpermission");
	        }
	        // The root must be closed before endDocument, which flushes the serializer so
	        // writer.toString sees the whole document.
	        serializer.endTag("", "PhoneBookItem");
	        serializer.endDocument();
	        xmlstring = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlstring;
	}

	public List getGroups() {
		return groups;
	}
	public String getNameSei() {
		return nameSei;
	}
	public void setSequence(int sequence){
		this.sequence = sequence;
	}
	public void setNameSei(String nameSei) {
		this.nameSei = nameSei;
	}
	public void setGroups(List groups) {
		this.groups = groups;
	}
	public String getNameMei() {
		return nameMei;
	}
	public void setNameMei(String nameMei) {
		this.nameMei = nameMei;
	}
	/**
	 * Skips the space when either part is empty. Sei "Yamada" with mei "" gives "Yamada"; sei
	 * "Yamada" with mei "Taro" gives "Yamada Taro"; both empty gives "".
	 */
	public String getFullName() {
		if("".equals(nameSei)){
			return nameMei;
		}else if("".equals(nameMei)){
			return nameSei;
		}else{
			return nameSei + " " + nameMei;
		}
	}
	public void setNameKana(String nameKana) {
		this.nameKana = nameKana;
	}
	public String getNameKana() {
		return nameKana;
	}
	public void setPhoneNumber1(String phoneNumber1) {
		this.phoneNumber1 = phoneNumber1;
	}
	public String getPhoneNumber1() {
		return phoneNumber1;
	}
	public void setPhoneNumber2(String phoneNumber2) {
		this.phoneNumber2 = phoneNumber2;
	}
	public String getPhoneNumber2() {
		return phoneNumber2;
	}
	public void setPhoneNumber3(String phoneNumber3) {
		this.phoneNumber3 = phoneNumber3;
	}
	public String getPhoneNumber3() {
		return phoneNumber3;
	}
	public void setMailAddress1(String mailAddress1) {
		this.mailAddress1 = mailAddress1;
	}
	public String getMailAddress1() {
		return mailAddress1;
	}
	public void setMailAddress2(String mailAddress2) {
		this.mailAddress2 = mailAddress2;
	}
	public String getMailAddress2() {
		return mailAddress2;
	}
	public void setMailAddress3(String mailAddress3) {
		this.mailAddress3 = mailAddress3;
	}
	public String getMailAddress3() {
		return mailAddress3;
	}
	public void setMailNumber(String mailNumber) {
		this.mailNumber = mailNumber;
	}
	public String getMailNumber() {
		return mailNumber;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCompany() {
		return company;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public String getOrganization() {
		return organization;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getMemo() {
		return memo;
	}
	public void setKanaIndex(String kanaIndex) {
		this.kanaIndex = kanaIndex;
	}
	public String getKanaIndex() {
		return kanaIndex;
	}
	public void setGroupIndex(String groupIndex) {
		this.groupIndex = groupIndex;
	}
	public String getGroupIndex() {
		return groupIndex;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage() {
		return image;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setShareRange(String shareRange) {
		this.shareRange = shareRange;
	}
	public String getShareRange() {
		return shareRange;
	}
	public void setShareTarget1(String shareTarget1) {
		this.shareTarget1 = shareTarget1;
	}
	public String getShareTarget1() {
		return shareTarget1;
	}
	public void setEditPermission(String editPermission) {
		this.editPermission = editPermission;
	}
	public String getEditPermission() {
		return editPermission;
	}
	/**
	 * note is stored here only and is not part of the XML from toXml.
	 */
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * Only "1" makes isEnabled return true.
	 */
	public void setEnabledFlag(String enabledFlag) {
		this.enabledFlag = enabledFlag;
	}
	/**
	 * True only for the exact string "1", which is also the default, so an item counts as editable
	 * until editPermission is set to something else.
	 */
	public boolean isEditable(){
		return "1".equals(this.editPermission);
	}

	public String getNote() {
		return note;
	}

}
