/*
 * Dispatches a popup menu pick for one phonebook item. The chosen FileAction's action id selects a
 * PbListView step: call flow, web search, name menu, number menu or web view. Id 32 instead opens
 * the item's URL with a VIEW intent. Ids not listed do nothing.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupItemSelectedListener;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;

class MenuActionListener implements PopupItemSelectedListener {

	final PbMenuListener parent;

	private final List list;
	private final PhoneBookItem item;

	MenuActionListener(PbMenuListener holder, List list, PhoneBookItem item) {
		this.parent = holder;
		this.list = list;
		this.item = item;
	}

	@Override
	public void onItemSelected(int itemIndex, long id) {
		switch (((FileAction) this.list.get(itemIndex)).getActionId()) {
			case 5:
				this.parent.view.startCallFlow(this.item);
				break;
			case 7:
				this.parent.view.startWebSearch(this.item);
				break;
			case 12:
				this.parent.view.showNameMenu(this.item);
				break;
			case 30:
				this.parent.view.showNumberMenu(this.item);
				break;
			case 31:
				this.parent.view.setupWebView(this.item);
				break;
			case 32:
				Uri uri = Uri.parse(this.item.getUrl());
				// If no activity can handle the URI, startActivity throws; the exception is caught
				// and a short toast with the URL error label is shown.
				try {
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					this.parent.view.context.startActivity(intent);
					break;
				} catch (Exception e) {
					Toast.makeText(this.parent.view.context, ResourceHelper.getUrlErrorLabel(
						this.parent.view.context), 0).show();
					break;
				}
		}
	}
}
