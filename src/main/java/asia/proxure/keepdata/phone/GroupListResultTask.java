/*
 * On the UI thread, hands pbGroupList to setPbgList when requestId is 0. It then dismisses and
 * clears the progress dialog in every case.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;

/**
 * グループ一覧検索受信ハンドラ
 * 
 */
class GroupListResultTask implements Runnable {

	final PbGroupListView groupListView;

	GroupListResultTask(PbGroupListView groupListView) {
		this.groupListView = groupListView;
	}

	@Override
	public void run() {
		if (groupListView.requestId == 0) {
			groupListView.setPbgList(groupListView.pbGroupList);
		}

		// 進捗ダイアログを停止
		if (groupListView.progressDialog != null) {
			groupListView.progressDialog.dismiss();
			groupListView.progressDialog = null;
		}

		// エラーメッセージ表示
		DialogHelper dialogHelper = new DialogHelper(groupListView.context);
		// Also reached on success, with code 0.
		dialogHelper.showErrorCode(groupListView.requestId);
	}

}
