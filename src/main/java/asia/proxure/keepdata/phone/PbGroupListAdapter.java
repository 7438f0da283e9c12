/*
 * Expandable list adapter for the group screen. groups holds the section names as Strings, and
 * children holds one List of FolderItem per section at the same index. Child rows show the item's
 * caption, name and a permission icon. Each child row's dropdown is wired to
 * GroupRowMenuClickListener, which reports back through rowMenuListener. setGroups swaps both
 * lists at once and sends no change notice itself.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.proxure.shareserver.FolderItem;

import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * グループ登録用電話帳状況アダプタ
 * 
 */
class PbGroupListAdapter extends BaseExpandableListAdapter {

	final PbGroupListView groupListView;

	private LayoutInflater inflater;

	/**
	 * Both lists must keep the same length, since getGroupCount counts groups while child lookups
	 * index children by the same position.
	 */
	private List groups;
	private List children;

	/**
	 * Package-private so GroupRowMenuClickListener reads it at click time; when null, dropdown
	 * taps do nothing.
	 */
	OnGroupRowMenuListener rowMenuListener;

	public PbGroupListAdapter(PbGroupListView groupListView, Context context, List groups, List children) {
		this.groupListView = groupListView;

		this.groups = groups;
		this.children = children;

		inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Maps permissions to an icon. A range type "0" item that can be managed gets plain green.
	 * Otherwise manage picks a green pair and update picks yellow; e.g. manage without update
	 * gives green-red, update alone gives yellow, neither gives red.
	 */
	private int getStatusIconRes(FolderItem item) {
		if ("0".equals(item.getRangeType()) && item.canManage()) {
			// 個人: 作成権限あり
			return R.drawable.ic_green;
		} else {
			if (item.canManage()) {
				// 所有 または 作成権限あり
				if (item.canUpdate()) {
					// 更新権限あり
					return R.drawable.ic_green_yellow;
				} else {
					return R.drawable.ic_green_red;
				}
			} else {
				if (item.canUpdate()) {
					// 更新権限あり
					return R.drawable.ic_yellow;
				} else {
					return R.drawable.ic_red;
				}
			}
		}
	}

	/**
	 * The cast is unchecked, and an index outside either list throws IndexOutOfBoundsException.
	 */
	public FolderItem getShareRange(int groupPosition, int childPosition) {
		return (FolderItem) ((List) children.get(groupPosition)).get(childPosition);
	}

	public String getGroupName(int groupPosition) {
		return (String) groups.get(groupPosition);
	}

	public void setRowMenuListener(OnGroupRowMenuListener rowMenuListener) {
		this.rowMenuListener = rowMenuListener;
	}

	public void setGroups(List groups, List children) {
		this.groups = groups;
		this.children = children;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// 全項目が有効です(グレーにならない)
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getShareRange(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as is, and each shown field below is set again so no earlier
		// item's text or icon stays.
		if (row == null) {
			row = inflater.inflate(R.layout.list_com_row, null);
		}

		FolderItem item = this.getShareRange(groupPosition, childPosition);

		TextView topText = (TextView) row.findViewById(R.id.toptext);
		topText.setText(item.getCaption());

		TextView bottomText = (TextView) row.findViewById(R.id.bottomtext);
		bottomText.setTextSize(20);
		bottomText.setText(item.getName());

		ImageView rightIcon = (ImageView) row.findViewById(R.id.canEdit);
		// The status icon is optional in the layout, while the dropdown views below must exist or
		// binding fails.
		if (rightIcon != null) {
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setImageResource(getStatusIconRes(item));
		}

		// 行メニュー表示設定
		LinearLayout ll = (LinearLayout) row.findViewById(R.id.llDropMenu);
		ImageView iv = (ImageView) row.findViewById(R.id.ivDropMenu);

		iv.setVisibility(View.VISIBLE);
		// A new listener is bound on every call, so a recycled row reports its current positions,
		// not the ones it had before.
		ll.setOnClickListener(new GroupRowMenuClickListener(this, groupPosition, childPosition));

		return row;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupName(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			row = inflater.inflate(R.layout.list_group_row, null);
		}

		// 開閉ボタン画像更新
		ImageView ivIndicator = (ImageView)row.findViewById(R.id.ivIndicator);
		// The indicator is reset on each bind to match the current expanded state.
		if (isExpanded) {
			ivIndicator.setImageResource(R.drawable.ic_expanded);
		} else {
			ivIndicator.setImageResource(R.drawable.ic_collapsed);
		}

		TextView txtGroup = (TextView) row.findViewById(R.id.txtGroup);

		txtGroup.setText(this.getGroupName(groupPosition));

		return row;
	}

	@Override
	public boolean hasStableIds() {
		// グループIDと子項目IDは変化しません
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 項目は有効です
		return true;
	}

}
