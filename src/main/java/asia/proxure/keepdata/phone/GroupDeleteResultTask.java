/*
 * Runs on the UI thread after a group delete and acts on the status GroupListSaveThread left in
 * requestId.
 */
package asia.proxure.keepdata.phone;

import android.app.AlertDialog;

import asia.proxure.keepdata.DialogHelper;

import jp.co.nsw.appnow.R;

/**
 * グループ削除処理結果通知
 * 
 */
class GroupDeleteResultTask implements Runnable {

	final PbGroupListView groupListView;

	GroupDeleteResultTask(PbGroupListView groupListView) {
		this.groupListView = groupListView;
	}

	@Override
	public void run() {
		// 進捗ダイアログを停止
		if (groupListView.progressDialog != null) {
			groupListView.progressDialog.dismiss();
			// Clearing the field lets GroupRefreshListener open a fresh dialog on the next delete.
			groupListView.progressDialog = null;
		}

		// Status 0 reloads the list, 409 shows a dialog built from the group_del strings with only
		// an OK button, and any other code goes to DialogHelper.showErrorCode.
		if (groupListView.requestId == 0) {
			// 正常に終了した場合、再読み込みして表示更新
			groupListView.getPhonebookGroupList();
		} else if (groupListView.requestId == 409) {
			// 409の場合はメッセージ表示
			AlertDialog.Builder dialog = new AlertDialog.Builder(groupListView.context);
			dialog.setTitle(R.string.group_del_title);
			dialog.setMessage(R.string.group_del_msg);
			dialog.setPositiveButton(R.string.btn_com_ok, null);
			dialog.show();
		} else {
			// エラーメッセージ表示
			DialogHelper dialogHelper = new DialogHelper(groupListView.context);
			dialogHelper.showErrorCode(groupListView.requestId);
		}
	}

}
