/*
 * Holds one name, value and type with an integer size, all mutable and starting empty or zero. No
 * field is validated here.
 */
package asia.proxure.shareserver;

public class ServerEntry
{
	private String name = "";
	private String value = "";
	private String type = "";
	private int size = 0;

	public String getName()
	{
		return name;
	}

	public void setSize(final int size)
	{
		this.size = size;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(final String value)
	{
		this.value = value;
	}

	public String getType()
	{
		return type;
	}

	public void setType(final String type)
	{
		this.type = type;
	}

	public int getSize()
	{
		return size;
	}
}
