/*
 * Deletes the selected group on the server as a PHONEBOOKGROUP resource off the UI thread, stores
 * the returned status in requestId and posts refreshRunnable so the result is handled on the UI
 * thread.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.shareserver.ShareServerClient;

/**
 * グループ削除処理実行スレッド
 * 
 */
class GroupListSaveThread extends Thread {

	final PbGroupListView groupListView;

	GroupListSaveThread(PbGroupListView groupListView) {
		this.groupListView = groupListView;
	}

	@Override
	public void run() {
		ShareServerClient client = new ShareServerClient(groupListView.context);

		// 削除実行
		groupListView.requestId = client.deleteResource(groupListView.selectedGroup.getGroupId(), "PHONEBOOKGROUP");

		// 画面更新
		groupListView.handler.post(groupListView.refreshRunnable);
	}

}
