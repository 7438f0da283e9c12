/*
 * On the UI thread, shows pbGroupList through setShareRangeList when requestId is 0. It then
 * dismisses and clears the progress dialog and passes requestId, including 0, to
 * DialogHelper.showErrorCode.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;

/**
 * 共有範囲選択受信ハンドラ
 * 
 */
class ShareRangeResultTask implements Runnable {

	final PbGroupListViewToCtc ctcView;

	ShareRangeResultTask(PbGroupListViewToCtc ctcView) {
		this.ctcView = ctcView;
	}

	@Override
	public void run() {
		if (ctcView.requestId == 0) {
			// 読み込んだデータを表示
			ctcView.setShareRangeList(ctcView.pbGroupList);
		}

		// 進捗ダイアログを停止
		if (ctcView.progressDialog != null) {
			ctcView.progressDialog.dismiss();
			ctcView.progressDialog = null;
		}

		// エラーメッセージ表示
		DialogHelper dialogHelper = new DialogHelper(ctcView.context);
		dialogHelper.showErrorCode(ctcView.requestId);
	}

}
