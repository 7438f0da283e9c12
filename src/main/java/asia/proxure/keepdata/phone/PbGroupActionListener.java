/*
 * Callbacks from the group list view to its host: a load-finished notice, and a new share range
 * for a section, which may be null.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.FolderItem;

/**
 * グループリスト操作リスナ
 * 
 */
public interface PbGroupActionListener {

	public void onLoadDone();

	public void onShareRangeChanged(int sectionIndex, FolderItem shareRange);

}
