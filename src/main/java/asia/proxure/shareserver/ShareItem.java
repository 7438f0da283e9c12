/*
 * Holds one item from the share server. It keeps a raw type string plus many optional text fields,
 * all starting empty except version at "0" and the numeric code and length at zero. getType turns
 * the raw type into an ItemType. getDisplayText uses that type to choose which fields form the
 * item's label. setLength is the only setter that converts its input.
 */
package asia.proxure.shareserver;

public class ShareItem
{
	private int code = 0;
	/**
	 * Raw type text, read only through getType, which maps it to an ItemType.
	 */
	private String type = "";
	private String name = "";
	private String path = "";
	private String owner = "";
	private String host = "";
	private String user = "";
	private String password = "";
	private String size = "";
	private String modified = "";
	private String url = "";
	private String note = "";
	private String mode = "";
	private String created = "";
	private String result = "";
	private String message = "";
	private String detail = "";
	/**
	 * Starts at "0" rather than empty, unlike the other text fields.
	 */
	private String version = "0";
	private String extra = "";
	private String schedule = "";
	private String time = "";
	private String phoneName = "";
	private String phoneNumber = "";
	private String reserved = "";
	private String status = "";
	private String tag = "";
	private String group = "";
	private String contact = "";
	private String email = "";
	private String address = "";
	private String region = "";
	private String zone = "";
	private String label = "";
	private String pbGroup = "";
	private String calloutNumber = "";
	private String calloutTarget = "";
	/**
	 * Filled by setLength from text. It is 0 when that text is not a valid long.
	 */
	private long length = 0;
	private String token = "";
	private String title = "";
	private String expiry = "";
	private String scope = "";
	private String kind = "";
	private String key = "";
	private String salt = "";

	public void setCode(final int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	public void setType(final String type)
	{
		this.type = type;
	}

	/**
	 * Matches the raw text exactly and case-sensitively against seven lowercase strings. For
	 * example, "phonebookgroup" gives PBGROUP. Any other value, including "Folder", an empty
	 * string or null, gives UNKNOWN because equals is called on the literal.
	 */
	public ItemType getType()
	{
		ItemType itemType = "folder".equals(type) ? ItemType.FOLDER
			: "file".equals(type) ? ItemType.FILE
				: "schedule".equals(type) ? ItemType.SCHEDULE
					: "phonebook".equals(type) ? ItemType.PHONEBOOK
						: "phonebookgroup".equals(type) ? ItemType.PBGROUP
							: "callout".equals(type) ? ItemType.CALLOUT
								: "callin".equals(type) ? ItemType.CALLIN
									: ItemType.UNKNOWN;

		return itemType;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setPath(final String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	public void setOwner(final String owner)
	{
		this.owner = owner;
	}

	/**
	 * Builds a one-line label according to the item type. Folders and files use calloutTarget, and
	 * schedules use schedule. Phone book entries use name then number, groups use pbGroup, and
	 * call entries use user then host. UNKNOWN returns an empty string.
	 */
	public String getDisplayText()
	{
		String text = "";
		if (getType() == ItemType.FOLDER || getType() == ItemType.FILE)
		{
			text = calloutTarget;
		}
		else if (getType() == ItemType.SCHEDULE)
		{
			text = schedule;
		}
		else if (getType() == ItemType.PHONEBOOK)
		{
			// The two parts are joined by one space even if either is empty. For example, name "A"
			// and an empty number give "A ".
			text = phoneName + " " + phoneNumber;
		}
		else if (getType() == ItemType.PBGROUP)
		{
			text = pbGroup;
		}
		else if (getType() == ItemType.CALLIN || getType() == ItemType.CALLOUT)
		{
			// Incoming and outgoing calls share this format, user first. For example, user "u1"
			// and host "h" give "u1 h".
			text = user + " " + host;
		}

		return text;
	}

	public void setHost(final String host)
	{
		this.host = host;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setUser(final String user)
	{
		this.user = user;
	}

	public String getHost()
	{
		return host;
	}

	public void setPassword(final String password)
	{
		this.password = password;
	}

	public String getUser()
	{
		return user;
	}

	public void setSize(final String size)
	{
		this.size = size;
	}

	public String getTime()
	{
		return time;
	}

	public void setModified(final String modified)
	{
		this.modified = modified;
	}

	public String getStatus()
	{
		return status;
	}

	public void setUrl(final String url)
	{
		this.url = url;
	}

	public String getCalloutTarget()
	{
		return calloutTarget;
	}

	public void setNote(final String note)
	{
		this.note = note;
	}

	public long getLength()
	{
		return length;
	}

	public void setMode(final String mode)
	{
		this.mode = mode;
	}

	public String getExpiry()
	{
		return expiry;
	}

	public void setCreated(final String created)
	{
		this.created = created;
	}

	public String getScope()
	{
		return scope;
	}

	public void setResult(final String result)
	{
		this.result = result;
	}

	public String getKind()
	{
		return kind;
	}

	public void setMessage(final String message)
	{
		this.message = message;
	}

	public String getKey()
	{
		return key;
	}

	public void setDetail(final String detail)
	{
		this.detail = detail;
	}

	public String getSalt()
	{
		return salt;
	}

	public void setVersion(final String version)
	{
		this.version = version;
	}

	public void setExtra(final String extra)
	{
		this.extra = extra;
	}

	public void setSchedule(final String schedule)
	{
		this.schedule = schedule;
	}

	public void setTime(final String time)
	{
		this.time = time;
	}

	public void setPhoneName(final String phoneName)
	{
		this.phoneName = phoneName;
	}

	public void setPhoneNumber(final String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public void setReserved(final String reserved)
	{
		this.reserved = reserved;
	}

	public void setStatus(final String status)
	{
		this.status = status;
	}

	public void setTag(final String tag)
	{
		this.tag = tag;
	}

	public void setGroup(final String group)
	{
		this.group = group;
	}

	public void setContact(final String contact)
	{
		this.contact = contact;
	}

	public void setEmail(final String email)
	{
		this.email = email;
	}

	public void setAddress(final String address)
	{
		this.address = address;
	}

	public void setRegion(final String region)
	{
		this.region = region;
	}

	public void setZone(final String zone)
	{
		this.zone = zone;
	}

	public void setLabel(final String label)
	{
		this.label = label;
	}

	public void setPbGroup(final String pbGroup)
	{
		this.pbGroup = pbGroup;
	}

	public void setCalloutNumber(final String calloutNumber)
	{
		this.calloutNumber = calloutNumber;
	}

	public void setCalloutTarget(final String calloutTarget)
	{
		this.calloutTarget = calloutTarget;
	}

	/**
	 * Parses the text as a long. "1024" stores 1024. Null, "", "12kb" or a number beyond long
	 * range make Long.parseLong throw, and length becomes 0.
	 */
	public void setLength(final String length)
	{
		try
		{
			this.length = Long.parseLong(length);
		}
		catch (Exception ex)
		{
			this.length = 0;
		}
	}

	public void setToken(final String token)
	{
		this.token = token;
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}

	public void setExpiry(final String expiry)
	{
		this.expiry = expiry;
	}

	public void setScope(final String scope)
	{
		this.scope = scope;
	}

	public void setKind(final String kind)
	{
		this.kind = kind;
	}

	public void setKey(final String key)
	{
		this.key = key;
	}

	public void setSalt(final String salt)
	{
		this.salt = salt;
	}
}
