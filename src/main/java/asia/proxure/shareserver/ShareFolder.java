/*
 * Serializable record of a folder's id, title and child count. The count is kept as text and
 * starts at "0"; id and title start empty.
 */
package asia.proxure.shareserver;

import java.io.Serializable;

public class ShareFolder implements Serializable
{
	private String id = "";
	private String title = "";
	private String childCount = "0";

	public String getId()
	{
		return this.id;
	}

	public void setId(final String id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}

	public String getChildCount()
	{
		return this.childCount;
	}

	public void setChildCount(final String childCount)
	{
		this.childCount = childCount;
	}
}
