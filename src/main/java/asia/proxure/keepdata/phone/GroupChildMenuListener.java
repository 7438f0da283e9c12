/*
 * Builds and shows the popup menu for one row of the group list. Every row gets the phonebook-list
 * entry (action 4). Child rows, marked by a childPosition other than -1, also get a show-or-edit
 * entry (action 5) and, with manage permission only, a delete entry (action 7).
 * GroupMenuItemListener receives this same item list, so the tapped popup position maps back to
 * these action ids.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.FolderItem;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * グループ 子レコード行メニュークリックイベントハンドラ
 * 
 */
class GroupChildMenuListener implements OnGroupRowMenuListener {

	final PbGroupListView groupListView;

	GroupChildMenuListener(PbGroupListView groupListView) {
		this.groupListView = groupListView;
	}

	@Override
	public void onRowMenuClick(View v, int groupPosition, int childPosition) {
		List<FileAction> items = new ArrayList<FileAction>();
		FileAction item;

		// 電話帳一覧メニュー
		item = new FileAction();
		item.setActionId(4);
		item.setTitle(groupListView.context.getString(R.string.popMenu_pb_list));
		items.add(item);

		// -1 marks a row with no child, so no FolderItem is fetched and actions 5 and 7 are never
		// offered for it.
		if (childPosition != -1) {
			// 対象情報取得
			FolderItem fi = groupListView.adapter.getShareRange(groupPosition, childPosition);

			// 「情報表示」/「情報編集」
			item = new FileAction();
			item.setActionId(5);
			// Manage or update permission gives the edit label; otherwise the same action 5
			// carries the display label.
			if (fi.canManage() || fi.canUpdate()) {
				item.setTitle(ResourceHelper.getEditMenuLabel(groupListView.context, false));
			} else {
				item.setTitle(ResourceHelper.getDisplayMenuLabel(groupListView.context, false));
			}
			items.add(item);

			// 「削除」
			if (fi.canManage()) {
				// 管理権限がある場合のみ追加する
				item = new FileAction();
				item.setActionId(7);
				item.setTitle(ResourceHelper.getDeleteActionLabel(groupListView.context));
				items.add(item);
			}
		}

		// POPメニュー描画
		PopupMenu popup = new PopupMenu(groupListView.context, v);
		popup.setItems(items);
		popup.showMenu(150, 16);

		// POPメニュータップイベント設定
		popup.setListener(new GroupMenuItemListener(this, items, childPosition, groupPosition));
	}

}
