/*
 * Long-press handler that shows the item menu for the report at the pressed adapter position and
 * returns true, so the long press counts as handled.
 */
package asia.proxure.keepdata.report;

import android.view.View;
import android.widget.AdapterView;

class ReportItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final ReportListView listView;
	ReportItemLongClickListener(ReportListView listView) {
		this.listView = listView;
	}
	
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		listView.showItemMenu(listView.adapter.getReportAt(position));
		return true;
	}


}
