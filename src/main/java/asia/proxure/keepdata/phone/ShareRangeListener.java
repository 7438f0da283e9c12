/*
 * Callback that receives the share range FolderItem picked from the list.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.FolderItem;

/**
 * 共有範囲選択時のアクションリスナ
 * 
 */
public interface ShareRangeListener {

	public void onShareRangeSelected(FolderItem shareRange);

}
