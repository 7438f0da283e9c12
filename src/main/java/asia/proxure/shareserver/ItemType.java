/*
 * Lists the item kinds that ShareItem.getType maps its type text onto.
 */
package asia.proxure.shareserver;

public enum ItemType
{
	FOLDER, FILE, SCHEDULE, PHONEBOOK, PBGROUP, CALLOUT, CALLIN, UNKNOWN
}
