/*
 * Loads the group list screen's data off the UI thread. It fetches phonebook groups into
 * pbGroupList. It then either filters them (trial mode) or fetches the department folders into
 * busyoList. Each path that ends normally posts loadRunnable to the view's handler, leaving
 * requestId at 0 on success or holding the failing status code.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.util.NameComparator;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderItem;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * グループ一覧検索処理実行スレッド
 * 
 */
class GroupListLoadThread extends Thread {

	final PbGroupListView groupListView;

	GroupListLoadThread(PbGroupListView groupListView) {
		this.groupListView = groupListView;
	}

	@Override
	public void run() {
		groupListView.requestId = 0;

		// 検索実行
		ShareServerClient client = new ShareServerClient(groupListView.context);
		groupListView.pbGroupList = client.listPhoneBookGroups();

		// A one-element result carries a status: 0 means a single real group, 404 empties the
		// list, and any other code is reported at once without loading departments.
		if (groupListView.pbGroupList.size() == 1) {
			int errorCode = ((FolderItem) groupListView.pbGroupList.get(0)).getStatusCode();
			switch (errorCode) {
			case 0:
				break;
			case 404:
				// 該当なしの場合、空で表示
				groupListView.pbGroupList.clear();
				break;
			default:
				groupListView.requestId = errorCode;
				groupListView.handler.post(groupListView.loadRunnable);
				return;
			}
		}

		// 体験版の場合、種別"1"以外のみ表示
		if (groupListView.prefs.parseFlag(groupListView.prefs.getFuncTrial())) {
			List<FolderItem> displayList = new ArrayList<FolderItem>();
			Iterator<FolderItem> itr = groupListView.pbGroupList.iterator();
			while (itr.hasNext()) {
				FolderItem item = itr.next();
				// Trial mode drops each group whose range type is "1"; e.g. types 0, 1, 2 keep the
				// 0 and 2 groups, and busyoList is set empty without a server call.
				if (!"1".equals(item.getRangeType())) {
					displayList.add(item);
				}
			}

			groupListView.pbGroupList = displayList;
			groupListView.busyoList = new ArrayList<CommFolderStatusHDP>();
		} else {
			// 資源一覧から部署リストを取得する
			groupListView.requestId = 0;
			ShareState result = client.matchesStatusCode("/SHAREFOLDER", 1);
			// The status comes from getPosition: on 0 departments are sorted by NameComparator, on
			// 404 an empty list is used, otherwise loading stops with that code.
			if (result.getPosition() == 0) {
				groupListView.busyoList = result.getItems();
				Collections.sort(groupListView.busyoList, new NameComparator());
			} else if (result.getPosition() == 404) {
				// 該当なしの場合、空で表示
				groupListView.busyoList = new ArrayList<CommFolderStatusHDP>();
			} else {
				groupListView.requestId = result.getPosition();
				groupListView.handler.post(groupListView.loadRunnable);
				return;
			}
		}

		// 画面更新
		groupListView.handler.post(groupListView.loadRunnable);
	}

}
