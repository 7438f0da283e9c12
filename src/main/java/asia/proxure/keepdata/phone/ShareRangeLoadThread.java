/*
 * Loads the share-range list off the UI thread. It fetches department folders into busyoList
 * sorted by name. It then builds pbGroupList from a company-common entry, a personal entry and one
 * entry per department, and posts loadRunnable. On a failing status requestId holds that code and
 * pbGroupList is not rebuilt.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.util.NameComparator;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderItem;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.nsw.appnow.R;

/**
 * 共有範囲検索処理実行スレッド
 * 
 */
class ShareRangeLoadThread extends Thread {

	final PbGroupListViewToCtc ctcView;

	ShareRangeLoadThread(PbGroupListViewToCtc ctcView) {
		this.ctcView = ctcView;
	}

	@Override
	public void run() {
		ctcView.requestId = 0;

		ShareServerClient client = new ShareServerClient(ctcView.context);

		// 資源一覧から部署リストを取得する
		ctcView.requestId = 0;
		ShareState result = client.matchesStatusCode("/SHAREFOLDER", 1);
		// Status 0 keeps the sorted result, 404 continues with no departments, and any other
		// status stops early.
		if (result.getPosition() == 0) {
			ctcView.busyoList = result.getItems();
			Collections.sort(ctcView.busyoList, new NameComparator());
		} else if (result.getPosition() == 404) {
			// 該当なしの場合、空で表示
			ctcView.busyoList = new ArrayList<CommFolderStatusHDP>();
		} else {
			ctcView.requestId = result.getPosition();
			ctcView.handler.post(ctcView.loadRunnable);
			return;
		}

		ctcView.pbGroupList = new ArrayList<FolderItem>();
		FolderItem item = null;

		// 企業共通
		item = new FolderItem();
		item.setName(ctcView.context.getString(R.string.share_range_kigyou));
		item.setCaption("");
		// The fixed entries use id and type "2" and "0", while departments use type "1" with the
		// folder id as both share id and folder id; e.g. two departments give four entries.
		item.setShareId("2");
		item.setShareType("2");
		ctcView.pbGroupList.add(item);

		// 個人
		item = new FolderItem();
		item.setName(ctcView.context.getString(R.string.share_range_personal));
		item.setCaption("");
		item.setShareId("0");
		item.setShareType("0");
		ctcView.pbGroupList.add(item);

		// 部署
		for (int i = 0; i < ctcView.busyoList.size(); i++) {
			item = new FolderItem();
			// The name is the group_name_prefix format string filled with the department name.
			item.setName(ctcView.context.getString(R.string.group_name_prefix, ((CommFolderStatusHDP) ctcView.busyoList.get(i)).getName()));
			item.setCaption("");
			item.setShareId(((CommFolderStatusHDP) ctcView.busyoList.get(i)).getFolderId());
			item.setShareType("1");
			item.setFolderId(((CommFolderStatusHDP) ctcView.busyoList.get(i)).getFolderId());
			ctcView.pbGroupList.add(item);
		}

		// 画面更新
		ctcView.handler.post(ctcView.loadRunnable);
	}

}
