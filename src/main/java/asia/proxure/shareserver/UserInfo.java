/*
 * Holds a user's id, name and key as strings, empty by default, plus an integer level that starts
 * at 0; CalendarEvent writes the three strings into its XML.
 */
package asia.proxure.shareserver;

public class UserInfo {

	private String userId;
	private String userName;
	private String userKey;
	private int userLevel;

	public UserInfo() {
		userId = "";
		userName = "";
		userKey = "";
		userLevel = 0;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
}
