/*
 * Handles a tap in the group row popup. The tapped position indexes the same item list the popup
 * shows, and that item's action id picks the outcome. Action 4 reports a range change to the
 * searchListener, 5 opens the group editor and 7 starts deletion, each for the FolderItem at the
 * stored group and child indices.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;

import java.util.List;

/**
 * グループ POPメニュー アイテムタップイベントリスナー
 * 
 */
class GroupMenuItemListener implements PopupItemSelectedListener {

	final GroupChildMenuListener parent;
	private final List items;

	private final int childIndex;
	private final int groupIndex;

	GroupMenuItemListener(GroupChildMenuListener parent, List items, int childIndex, int groupIndex) {
		this.parent = parent;
		this.items = items;

		this.childIndex = childIndex;
		this.groupIndex = groupIndex;
	}

	@Override
	public void onItemSelected(int position, long id) {
		FileAction clicked = (FileAction) this.items.get(position);

		switch (clicked.getActionId()) {
		case 4:
			if (parent.groupListView.searchListener != null) {
				// A row without a child (-1) has no FolderItem, so null is passed as the share
				// range.
				if (this.childIndex == -1) {
					parent.groupListView.searchListener.onShareRangeChanged(groupIndex, null);
				} else {
					parent.groupListView.searchListener.onShareRangeChanged(
							this.groupIndex,
							parent.groupListView.adapter.getShareRange(
									this.groupIndex, this.childIndex));
				}
			}
			break;

		// Actions 5 and 7 are added only for child rows, so childIndex is a real index here.
		case 5:
			// 編集画面へ
			parent.groupListView.openGroupEditor(
					parent.groupListView.adapter.getShareRange(
							this.groupIndex, this.childIndex));
			break;

		case 7:
			// 削除
			parent.groupListView.deletePbGroup(
					parent.groupListView.adapter.getShareRange(
							this.groupIndex, this.childIndex));
			break;
		}
	}

}
