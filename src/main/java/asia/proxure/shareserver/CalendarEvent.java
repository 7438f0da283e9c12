/*
 * Holds one calendar event as string fields for its date, time, flags, text and sharing targets,
 * plus a list of companion users and one substitute user. Numeric parts stay strings until
 * getStartCalendar and getEndCalendar parse them into Calendar objects, and the flag checks
 * compare fields against fixed codes. toXml writes a subset of the fields, then the companions and
 * the substitute through writeUserInfo, into a UTF-8 XML document. Setters can be called in any
 * order, since nothing is computed until a getter or toXml reads the fields.
 */
package asia.proxure.shareserver;

import android.util.Xml;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class CalendarEvent implements Serializable {

	/**
	 * Event identifier that starts at 0; toXml does not write it.
	 */
	private int eventId;
	/**
	 * Start and end parts are decimal strings, and months here are 1-based; the Calendar getters
	 * subtract one.
	 */
	private String beginHour;
	private String beginMin;
	private String startYear;
	private String startMonth;
	private String startDay;
	private String endHour;
	private String endMin;
	private String endYear;
	private String endMonth;
	private String endDay;
	/**
	 * Flag codes: allDayFlag, editPermission and reserved count as set only when equal to "1", and
	 * amPm means morning only when it is exactly "AM".
	 */
	private String allDayFlag;
	private String amPm;
	private String eventDetail;
	private String position;
	private String keyId;
	private String shareRange;
	/**
	 * Four share target slots; toXml writes only the first three.
	 */
	private String shareTarget1;
	private String shareTarget2;
	private String shareTarget3;
	private String shareTarget4;
	private String editPermission;
	private String memo;
	private String location;
	private String extra;
	private String extraFlag;
	private String reserved;
	/**
	 * Set from text by setSharerCount, so a value that fails to parse leaves the old count.
	 */
	private int sharerCount;
	private boolean notify;
	private boolean repeat;
	/**
	 * Raw list that toXml casts element by element to UserInfo, so it must hold only UserInfo
	 * objects; null means no Companion element is written.
	 */
	private List userInfos;
	/**
	 * Optional substitute user; when it is non-null, toXml writes it under SubstitutionInfo.
	 */
	private UserInfo substitution;

	/**
	 * Numeric strings default to "0" and text to empty, except editPermission, which defaults to
	 * "1", so a new event reports isEditPermitted() true; the list and substitute start null.
	 */
	public CalendarEvent() {
		eventId = 0;
		beginHour = "0";
		beginMin = "0";
		startDay = "0";
		startMonth = "0";
		startYear = "0";
		endHour = "0";
		endMin = "0";
		endDay = "0";
		endMonth = "0";
		endYear = "0";
		allDayFlag = "0";
		amPm = "";
		eventDetail = "";
		position = "";
		keyId = "0";
		shareRange = "0";
		shareTarget1 = "";
		shareTarget2 = "";
		shareTarget3 = "";
		shareTarget4 = "";
		editPermission = "1";
		memo = "";
		location = "";
		extra = "";
		extraFlag = "";
		reserved = "";
		userInfos = null;
		substitution = null;
		sharerCount = 0;
		notify = false;
		repeat = false;
	}

	/**
	 * Writes one user's id, name and key as three sibling elements; the caller opens and closes
	 * the wrapper, so the same code serves both Companion entries and the substitute.
	 */
	private void writeUserInfo(XmlSerializer serializer, UserInfo userInfo) throws IOException {
		serializer.startTag("", "user_id");
		serializer.text(userInfo.getUserId());
		serializer.endTag("", "user_id");
		serializer.startTag("", "user_nm");
		serializer.text(userInfo.getUserName());
		serializer.endTag("", "user_nm");
		serializer.startTag("", "user_key");
		serializer.text(userInfo.getUserKey());
		serializer.endTag("", "user_key");
	}

	public List getUserInfos() {
		return userInfos;
	}

	/**
	 * Parses decimal text; on null or non-numeric input the stack trace is printed and sharerCount
	 * keeps its previous value.
	 */
	public void setSharerCount(String count) {
		try {
			sharerCount = Integer.parseInt(count);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public UserInfo getSubstitution() {
		return substitution;
	}

	/**
	 * Builds a Calendar from the start fields with seconds set to 0; for example, startMonth "3"
	 * becomes month index 2, which is March in Calendar's 0-based scheme.
	 */
	public Calendar getStartCalendar() {
		Calendar startCal = Calendar.getInstance();
		try {
			// All five strings are parsed as arguments before set runs, so if any parse fails, set
			// is skipped and the calendar keeps the current time from getInstance; the millisecond
			// field is left as getInstance set it in both cases.
			startCal.set(
				Integer.valueOf(startYear).intValue(),
				Integer.valueOf(startMonth).intValue() - 1,
				Integer.valueOf(startDay).intValue(),
				Integer.valueOf(beginHour).intValue(),
				Integer.valueOf(beginMin).intValue(),
				0);
		} catch (Exception ex) {

		}
		return startCal;
	}

	/**
	 * Mirrors getStartCalendar using the end fields; a parse failure likewise yields the current
	 * time.
	 */
	public Calendar getEndCalendar() {
		Calendar endCal = Calendar.getInstance();
		try {
			endCal.set(
				Integer.valueOf(endYear).intValue(),
				Integer.valueOf(endMonth).intValue() - 1,
				Integer.valueOf(endDay).intValue(),
				Integer.valueOf(endHour).intValue(),
				Integer.valueOf(endMin).intValue(),
				0);
		} catch (Exception ex) {

		}
		return endCal;
	}

	/**
	 * Serializes into an XML string with a standalone declaration, writing the dates, hours,
	 * minutes, all-day flag, detail, position, key, share range, first three share targets and
	 * edit permission as text elements under CalendarEventInfo in this fixed order. Any exception
	 * is printed and the result is the empty string, because xml is assigned only after
	 * endDocument succeeds.
	 */
	public String toXml() {
		String xml = "";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "CalendarEventInfo");
			serializer.startTag("", "startyear");
			serializer.text(getStartYear());
			serializer.endTag("", "startyear");
			serializer.startTag("", "startmonth");
			serializer.text(getStartMonth());
			serializer.endTag("", "startmonth");
			serializer.startTag("", "startday");
			serializer.text(getStartDay());
			serializer.endTag("", "startday");
			serializer.startTag("", "endyear");
			serializer.text(getEndYear());
			serializer.endTag("", "endyear");
			serializer.startTag("", "endmonth");
			serializer.text(getEndMonth());
			serializer.endTag("", "endmonth");
			serializer.startTag("", "endday");
			serializer.text(getEndDay());
			serializer.endTag("", "endday");
			serializer.startTag("", "beginHour");
			serializer.text(getBeginHour());
			serializer.endTag("", "beginHour");
			serializer.startTag("", "endHour");
			serializer.text(getEndHour());
			serializer.endTag("", "endHour");
			serializer.startTag("", "beginMin");
			serializer.text(getBeginMin());
			serializer.endTag("", "beginMin");
			serializer.startTag("", "endMin");
			serializer.text(getEndMin());
			serializer.endTag("", "endMin");
			serializer.startTag("", "isAllday");
			serializer.text(getAllDayFlag());
			serializer.endTag("", "isAllday");
			serializer.startTag("", "eventDetail");
			serializer.text(getEventDetail());
			serializer.endTag("", "eventDetail");
			serializer.startTag("", "position");
			serializer.text(getPosition());
			serializer.endTag("", "position");
			serializer.startTag("", "keyid");
			serializer.text(getKeyId());
			serializer.endTag("", "keyid");
			serializer.startTag("", "shareRange");
			serializer.text(getShareRange());
			serializer.endTag("", "shareRange");
			serializer.startTag("", "shareTarget1");
			serializer.text(getShareTarget1());
			serializer.endTag("", "shareTarget1");
			serializer.startTag("", "shareTarget2");
			serializer.text(getShareTarget2());
			serializer.endTag("", "shareTarget2");
			serializer.startTag("", "shareTarget3");
			serializer.text(getShareTarget3());
			serializer.endTag("", "shareTarget3");
			serializer.startTag("", "editpermission");
			serializer.text(getEditPermission());
			serializer.endTag("", "editpermission");
			// A non-null list always produces a Companion element, even when it is empty, with one
			// UserInfo child per entry.
			if (getUserInfos() != null) {
				serializer.startTag("", "Companion");
				for (int i = 0; i < getUserInfos().size(); i++) {
					serializer.startTag("", "UserInfo");
					writeUserInfo(serializer, (UserInfo)getUserInfos().get(i));
					serializer.endTag("", "UserInfo");
				}
				serializer.endTag("", "Companion");
			}
			if (getSubstitution() != null) {
				serializer.startTag("", "SubstitutionInfo");
				writeUserInfo(serializer, getSubstitution());
				serializer.endTag("", "SubstitutionInfo");
			}
			serializer.endTag("", "CalendarEventInfo");
			serializer.endDocument();
			xml = writer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return xml;
	}

	public int getSharerCount() {
		return sharerCount;
	}

	public boolean isNotify() {
		return notify;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setSubstitution(UserInfo substitution) {
		this.substitution = substitution;
	}

	public void setBeginHour(String beginHour) {
		this.beginHour = beginHour;
	}

	public void setUserInfos(List userInfos) {
		this.userInfos = userInfos;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public String getBeginHour() {
		return beginHour;
	}

	public void setBeginMin(String beginMin) {
		this.beginMin = beginMin;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public String getBeginMin() {
		return beginMin;
	}

	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public String getStartYear() {
		return startYear;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public String getStartMonth() {
		return startMonth;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setEndHour(String endHour) {
		this.endHour = endHour;
	}

	public String getEndHour() {
		return endHour;
	}

	public void setEndMin(String endMin) {
		this.endMin = endMin;
	}

	public String getEndMin() {
		return endMin;
	}

	public void setEndYear(String endYear) {
		this.endYear = endYear;
	}

	public String getEndYear() {
		return endYear;
	}

	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}

	public String getEndMonth() {
		return endMonth;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setAllDayFlag(String allDayFlag) {
		this.allDayFlag = allDayFlag;
	}

	public String getAllDayFlag() {
		return allDayFlag;
	}

	public void setAmPm(String amPm) {
		this.amPm = amPm;
	}

	/**
	 * Only the exact string "1" counts; null or any other text, such as " 1", gives false.
	 */
	public boolean isAllDay() {
		return "1".equals(allDayFlag);
	}

	public void setEventDetail(String eventDetail) {
		this.eventDetail = eventDetail;
	}

	/**
	 * Case-sensitive, so "am" or null gives false.
	 */
	public boolean isAm() {
		return "AM".equals(amPm);
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getEventDetail() {
		return eventDetail;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getPosition() {
		return position;
	}

	public void setShareRange(String shareRange) {
		this.shareRange = shareRange;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setShareTarget1(String shareTarget1) {
		this.shareTarget1 = shareTarget1;
	}

	public String getShareRange() {
		return shareRange;
	}

	public void setShareTarget2(String shareTarget2) {
		this.shareTarget2 = shareTarget2;
	}

	public String getShareTarget1() {
		return shareTarget1;
	}

	public void setShareTarget3(String shareTarget3) {
		this.shareTarget3 = shareTarget3;
	}

	public String getShareTarget2() {
		return shareTarget2;
	}

	public void setShareTarget4(String shareTarget4) {
		this.shareTarget4 = shareTarget4;
	}

	public String getShareTarget3() {
		return shareTarget3;
	}

	public void setEditPermission(String editPermission) {
		this.editPermission = editPermission;
	}

	public String getShareTarget4() {
		return shareTarget4;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getEditPermission() {
		return editPermission;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * True for the default "1"; any other string withholds permission.
	 */
	public boolean isEditPermitted() {
		return "1".equals(editPermission);
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getLocation() {
		return location;
	}

	public void setExtraFlag(String extraFlag) {
		this.extraFlag = extraFlag;
	}

	/**
	 * Uses the same exact "1" rule as isAllDay.
	 */
	public boolean isReserved() {
		return "1".equals(reserved);
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
}
