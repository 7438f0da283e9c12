/*
 * Item-click handler that opens the editor on the report at the tapped adapter position, but does
 * nothing while MyPanelSwitcher.isScheduleFlick() returns true.
 */
package asia.proxure.keepdata.report;

import android.view.View;
import android.widget.AdapterView;

import asia.proxure.keepdata.MyPanelSwitcher;

class ReportItemClickListener implements AdapterView.OnItemClickListener {
	final ReportListView listView;
	ReportItemClickListener(ReportListView listView) {
		this.listView = listView;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!MyPanelSwitcher.isScheduleFlick()) {
			listView.openEditor(listView.adapter.getReportAt(position));
		}
		
	}
}
