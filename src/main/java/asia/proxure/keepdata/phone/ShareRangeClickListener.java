/*
 * Forwards a tapped share-range row to the view's searchListener as the FolderItem at that
 * position. With no listener set, the tap is ignored.
 */
package asia.proxure.keepdata.phone;

import android.view.View;
import android.widget.AdapterView;

/**
 * 共有範囲 リスト項目選択リスナ
 * 
 */
class ShareRangeClickListener implements AdapterView.OnItemClickListener {

	final PbGroupListViewToCtc ctcView;

	ShareRangeClickListener(PbGroupListViewToCtc ctcView) {
		this.ctcView = ctcView;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (ctcView.searchListener != null) {
			ctcView.searchListener.onShareRangeSelected(
					ctcView.shareRangeAdapter.getShareRangeItem(position));
		}
	}

}
