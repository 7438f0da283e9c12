/*
 * Forwards a tap on a child row of the group list to the view's searchListener, passing the group
 * index and the FolderItem the adapter holds at that group and child position.
 */
package asia.proxure.keepdata.phone;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * グループ レコードクリックイベントハンドラ
 * 
 */
class GroupChildClickListener implements ExpandableListView.OnChildClickListener {

	final PbGroupListView groupListView;

	GroupChildClickListener(PbGroupListView groupListView) {
		this.groupListView = groupListView;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (groupListView.searchListener != null) {
			groupListView.searchListener.onShareRangeChanged(
					groupPosition,
					groupListView.adapter.getShareRange(
							groupPosition, childPosition));
		}
		// Returning true consumes the click even when no listener is set.
		return true;
	}

}
