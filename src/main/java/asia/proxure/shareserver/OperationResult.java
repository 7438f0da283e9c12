/*
 * Holds the account and status data for one server operation in mutable fields. String fields
 * start empty, the flag starts false and the error code starts at zero, so a getter returns null
 * only if a setter stored null. ShareServerApi.fetchAccount either takes an instance built by
 * ShareResponseParser.parseIpPbxInfo or creates a fresh one and sets only its error code. Callers
 * should check getErrorCode first to know which other fields carry data.
 */
package asia.proxure.shareserver;

public class OperationResult
{
	/**
	 * The field is initialised to an empty string rather than null, so getAccountId is usable
	 * before any parse.
	 */
	private String accountId = "";
	private String companyCode = "";
	private String userName = "";
	private String fullName = "";
	private String department = "";
	/**
	 * Kept as text. getQuota reports "0" while this is still empty.
	 */
	private String quota = "";
	private String usedQuota = "";
	private String phoneNumber = "";
	private String address = "";
	private String postalCode = "";
	/**
	 * Zero means no error. fetchAccount stores -1 when the request or body read fails, or else a
	 * value from mapErrorCode such as 98, 401 or 4037.
	 */
	private int errorCode = 0;
	private boolean admin = false;
	private String mailAddress = "";
	private String startDate = "";
	private String endDate = "";
	private String lastLogin = "";
	private String createdAt = "";
	private String language = "";
	private String timeZone = "";
	private String plan = "";
	private String segment = "";
	private String locale = "";
	private String region = "";
	private String storage = "";
	private String notice = "";
	private String extraInfo = "";

	public String getAccountId()
	{
		return accountId;
	}

	/**
	 * Can be set on its own without touching the other fields. fetchAccount relies on this when it
	 * marks a fresh, otherwise empty instance as failed.
	 */
	public void setErrorCode(final int errorCode)
	{
		this.errorCode = errorCode;
	}

	public void setAccountId(final String accountId)
	{
		this.accountId = accountId;
	}

	public void setAdmin(final boolean admin)
	{
		this.admin = admin;
	}

	public String getCompanyCode()
	{
		return companyCode;
	}

	public void setCompanyCode(final String companyCode)
	{
		this.companyCode = companyCode;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(final String userName)
	{
		this.userName = userName;
	}

	public String getFullName()
	{
		return fullName;
	}

	public void setFullName(final String fullName)
	{
		this.fullName = fullName;
	}

	public String getDepartment()
	{
		return department;
	}

	public void setDepartment(final String department)
	{
		this.department = department;
	}

	public String getQuota()
	{
		// An empty quota reads as "0", so an unset value looks like zero. Any other stored text,
		// including null, is returned unchanged.
		return "".equals(quota) ? "0" : quota;
	}

	public void setQuota(final String quota)
	{
		this.quota = quota;
	}

	public String getUsedQuota()
	{
		// Follows the same rule as getQuota: an empty used quota comes back as "0" and anything
		// else is returned as stored.
		return "".equals(usedQuota) ? "0" : usedQuota;
	}

	public void setUsedQuota(final String usedQuota)
	{
		this.usedQuota = usedQuota;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(final String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(final String address)
	{
		this.address = address;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public void setPostalCode(final String postalCode)
	{
		this.postalCode = postalCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setMailAddress(final String mailAddress)
	{
		this.mailAddress = mailAddress;
	}

	public boolean isAdmin()
	{
		return admin;
	}

	public void setStartDate(final String startDate)
	{
		this.startDate = startDate;
	}

	public String getMailAddress()
	{
		return mailAddress;
	}

	public void setEndDate(final String endDate)
	{
		this.endDate = endDate;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setLastLogin(final String lastLogin)
	{
		this.lastLogin = lastLogin;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public void setCreatedAt(final String createdAt)
	{
		this.createdAt = createdAt;
	}

	public String getLastLogin()
	{
		return lastLogin;
	}

	public void setLanguage(final String language)
	{
		this.language = language;
	}

	public String getCreatedAt()
	{
		return createdAt;
	}

	public void setTimeZone(final String timeZone)
	{
		this.timeZone = timeZone;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setPlan(final String plan)
	{
		this.plan = plan;
	}

	public String getTimeZone()
	{
		return timeZone;
	}

	public void setSegment(final String segment)
	{
		this.segment = segment;
	}

	public String getPlan()
	{
		return plan;
	}

	public void setLocale(final String locale)
	{
		this.locale = locale;
	}

	public String getSegment()
	{
		return segment;
	}

	public void setRegion(final String region)
	{
		this.region = region;
	}

	public String getLocale()
	{
		return locale;
	}

	public void setStorage(final String storage)
	{
		this.storage = storage;
	}

	public String getRegion()
	{
		return region;
	}

	public void setNotice(final String notice)
	{
		this.notice = notice;
	}

	public String getStorage()
	{
		return storage;
	}

	public void setExtraInfo(final String extraInfo)
	{
		this.extraInfo = extraInfo;
	}

	public String getNotice()
	{
		return notice;
	}

	public String getExtraInfo()
	{
		return extraInfo;
	}
}
