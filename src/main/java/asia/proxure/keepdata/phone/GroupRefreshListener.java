/*
 * Starts a group delete. It shows a network progress dialog unless one is already open, then runs
 * GroupListSaveThread.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.PageSelectListener2;

/**
 * グループ削除処理開始リスナ
 * 
 */
class GroupRefreshListener implements PageSelectListener2 {

	final PbGroupListView groupListView;

	GroupRefreshListener(PbGroupListView groupListView) {
		this.groupListView = groupListView;
	}

	@Override
	public void onPageSelected(int position) {
		// The null check keeps a second dialog from stacking on one still showing.
		if (groupListView.progressDialog == null) {
			groupListView.progressDialog = DialogHelper.showNetProgress(groupListView.context);
		}

		// 削除実行
		new GroupListSaveThread(groupListView).start();
	}

}
