/*
 * Holds a code, a title, a subtitle and an enabled flag, all as strings.
 */
package asia.proxure.shareserver;

public class ShareLink {
	private String code;
	private String title;
	private String subtitle;
	private String enabled;

	public ShareLink() {
		code = "";
		title = "";
		subtitle = "";
		enabled = "0";
	}

	public void setEnabled(String enable) {
		enabled = enable;
	}

	/**
	 * Enabled only when the flag is exactly "1", so the default "0" means disabled.
	 */
	public boolean isEnabled() {
		return "1".equals(enabled);
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
