/*
 * Serializable holder for one browsing state. It keeps a position, label, cursor and loaded flag,
 * plus a root folder, item and group lists, a folder status and a phone book filter. The list,
 * folder status and phone book getters create an empty value on first read when none is set, so
 * they never return null. getRootItem can return null.
 */
package asia.proxure.shareserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareState implements Serializable
{
	private int position = 0;
	private String label = "";
	/**
	 * A raw List; this class does not fix its element type.
	 */
	private List items = null;
	private CommFolderStatusHDP folderStatus = null;
	private ShareFilter phoneBook = null;
	private String cursor = "";
	private List groups = null;
	private boolean loaded = false;
	private ShareFolder rootItem = null;

	public int getPosition()
	{
		return position;
	}

	public void setPosition(final int position)
	{
		this.position = position;
	}

	public void setFolderStatus(CommFolderStatusHDP folderStatus)
	{
		this.folderStatus = folderStatus;
	}

	public void setPhoneBook(final ShareFilter phoneBook)
	{
		this.phoneBook = phoneBook;
	}

	public void setRootItem(final ShareFolder rootItem)
	{
		this.rootItem = rootItem;
	}

	public void setLabel(final String label)
	{
		this.label = label;
	}

	public void setItems(final List items)
	{
		this.items = items;
	}

	public void setLoaded(final boolean loaded)
	{
		this.loaded = loaded;
	}

	public String getLabel()
	{
		return label;
	}

	public void setCursor(String cursor)
	{
		this.cursor = cursor;
	}

	public void setGroups(List groups)
	{
		this.groups = groups;
	}

	public List getItems()
	{
		// Lazy creation also replaces a null passed to setItems on the next read.
		if (this.items == null)
		{
			this.items = new ArrayList();
		}
		return this.items;
	}

	public CommFolderStatusHDP getFolderStatus()
	{
		if (this.folderStatus == null)
		{
			this.folderStatus = new CommFolderStatusHDP();
		}
		return this.folderStatus;
	}

	public ShareFilter getPhoneBook()
	{
		if (this.phoneBook == null)
		{
			this.phoneBook = new ShareFilter();
		}
		return this.phoneBook;
	}

	public String getCursor()
	{
		return cursor;
	}

	public List getGroups()
	{
		if (this.groups == null)
		{
			this.groups = new ArrayList();
		}
		return this.groups;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public ShareFolder getRootItem()
	{
		return rootItem;
	}
}
