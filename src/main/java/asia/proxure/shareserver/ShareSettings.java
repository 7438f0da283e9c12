/*
 * Holds a title, a public flag, an edit flag and a count. Both flags default to "F", the title to
 * empty and the count to 0.
 */
package asia.proxure.shareserver;

public class ShareSettings {
	private String title;
	private String publicFlag;
	private String editFlag;
	private int count;

	public ShareSettings() {
		title = "";
		publicFlag = "F";
		editFlag = "F";
		count = 0;
	}

	public String getTitle() {
		return title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublicFlag() {
		return publicFlag;
	}
	
	public void setPublicFlag(String publicFlag) {
		this.publicFlag = publicFlag;
	}

	public String getEditFlag() {
		return editFlag;
	}

	public void setEditFlag(String editFlag) {
		this.editFlag = editFlag;
	}
}
