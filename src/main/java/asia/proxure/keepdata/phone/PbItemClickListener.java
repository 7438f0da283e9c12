/*
 * Row tap handler that acts according to pbMode. Mode 0 shows the number menu, and mode 1 opens
 * the call screen for the row's number. Mode 2 returns the chosen number and name to the caller.
 * Any other mode appends the row's full name to the daily report addresses. Taps are ignored while
 * MyPanelSwitcher reports a phonebook flick.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.report.DailyReportEditView;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;

/**
 * Handles taps on individual phonebook rows depending on the current selection mode.
 */
class PbItemClickListener implements AdapterView.OnItemClickListener {

	final PbListView view;

	PbItemClickListener(PbListView holder) {
		this.view = holder;
	}

	@Override
	public void onItemClick(AdapterView parent, View button, int position,
							long id) {
		if (!MyPanelSwitcher.isPhoneBookFlick()) {
			if (this.view.pbMode == 0) {
				this.view.showNumberMenu(this.view.adapter.getEntry(position));
			} else if (this.view.pbMode == 1) {
				// A call screen opens only with no call or a held call; in any other state the tap
				// does nothing.
				if (this.view.phoneSdk.getCallState() == CallState.NOCALL || this.view.phoneSdk.getCallState() == CallState.ONHOLD) {
					Intent intent = new Intent(this.view.context, PbIncomingActivity.class);
					// The new item carries only the row's number, not its other fields.
					PhoneBookItem dataItem = new PhoneBookItem();
					dataItem.setPhoneNumber1(this.view.adapter.getEntry(position).getPhoneNumber1());
					intent.putExtra("PB_DATA", dataItem);
					this.view.context.startActivity(intent);
					PrefStore settings = new PrefStore(this.view.context);
					// A history entry is added only when the call-log flag parses as false.
					if (!settings.parseFlag(settings.getFuncCallLog())) {
						new StorageManager(this.view.context).addCallHistory(dataItem.getPhoneNumber1(), "", "7");
					}
				}
			} else if (this.view.pbMode == 2) {
				String newNumber = this.view.adapter.getEntry(position).getPhoneNumber1();
				// Picking the current number or the own number is refused, so the screen stays
				// open and nothing is returned.
				if (!newNumber.equals(this.view.currentNumber) && !newNumber.equals(this.view.myNumber)) {
					Intent intent = this.view.activity.getIntent();
					intent.putExtra("PhonebookIpActivityResultNumber", this.view.adapter.getEntry(position).getPhoneNumber1());
					intent.putExtra("PhonebookIpActivityResultName", this.view.adapter.getEntry(position).getNameSei());
					// -1 is RESULT_OK, and the extras travel on the activity's own launch intent.
					this.view.activity.setResult(-1, intent);
					ActivityStack.pop(this.view.context.getClass().getSimpleName(), (Activity) this.view.context);
				}
			} else {
				List<String> addresses = DailyReportEditView.getAddresses();
				boolean duplicate = false;
				for (int i = 0; i < addresses.size(); i++) {
					if (this.view.adapter.getEntry(position).getFullName().equals(addresses.get(i))) {
						duplicate = true;
						break;
					}
				}
				// A name already in the list is not added again, but the screen closes either way.
				if (!duplicate) {
					addresses.add(this.view.adapter.getEntry(position).getFullName());
					DailyReportEditView.setAddressText(addresses);
				}
				ActivityStack.pop(this.view.context.getClass().getSimpleName(), (Activity) this.view.context);
			}
		}
	}
}
