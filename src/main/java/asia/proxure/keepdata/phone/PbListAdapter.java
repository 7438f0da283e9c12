/*
 * Turns a list of PhoneBookItem into rows showing the full name, the first non-empty of three
 * phone numbers, a status icon and a menu icon. The owning PbListView's pbMode decides whether
 * both icons show. Taps on a row's menu area go through RowClickListener to the MenuCallback given
 * to setListener. setList only swaps the reference, so a redraw must be requested separately.
 */
package asia.proxure.keepdata.phone;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.List;

import jp.co.nsw.appnow.R;

class PbListAdapter extends BaseAdapter {
	/**
	 * getEntry casts elements to PhoneBookItem, so the list must hold only those.
	 */
	private List list;
	PbListView view;
	private LayoutInflater inflater;
	MenuCallback listener;

	public PbListAdapter(PbListView view, Context c, List l) {
		this.view = view;
		list = l;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public PhoneBookItem getEntry(int position) {
		return (PhoneBookItem) list.get(position);
	}
	
	public void setListener(MenuCallback listener) {
		this.listener = listener;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs change whenever the list is swapped.
		return position;
	}

	/**
	 * Share range "0" and enabled gives plain green. Any other enabled entry gives green-yellow if
	 * editable, else green-red. A disabled entry gives yellow if editable, else red. For example,
	 * range "1", enabled and not editable gives ic_green_red.
	 */
	private int getStatusIcon(PhoneBookItem entry) {
		int icon = 0;

		if ("0".equals(entry.getShareRange()) && entry.isEnabled()) {
			icon = R.drawable.ic_green;
		} else if (entry.isEnabled()) {
			if (entry.isEditable()) {
				icon = R.drawable.ic_green_yellow;
			} else {
				icon = R.drawable.ic_green_red;
			}
		} else if (entry.isEditable()) {
			icon = R.drawable.ic_yellow;
		} else {
			icon = R.drawable.ic_red;
		}
		return icon;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is set on each call, not only on inflation.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_com_row, null);
		}

		PhoneBookItem entry = getEntry(position);

		TextView toptext = (TextView) convertView.findViewById(R.id.toptext);
		toptext.setTypeface(Typeface.DEFAULT_BOLD);
		toptext.setText(entry.getFullName());

		TextView bottomtext = (TextView) convertView
				.findViewById(R.id.bottomtext);
		String phone = "";
		phone = entry.getPhoneNumber1();
		// Falls back in order: with number1 "" and number2 "123", the row shows "123". If all
		// three are empty, the line is blank.
		if ("".equals(phone)) {
			phone = entry.getPhoneNumber2();
		}
		if ("".equals(phone)) {
			phone = entry.getPhoneNumber3();
		}
		bottomtext.setText(phone);

		ImageView statusIcon = (ImageView) convertView.findViewById(R.id.canEdit);
		// Visibility is reset first because a recycled row may have been hidden in mode 1 or 2.
		if (statusIcon != null) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(getStatusIcon(entry));
		}
		// hide the status icon in list modes 1 and 2
		if (view.pbMode == 1
				|| view.pbMode == 2) {
			statusIcon.setVisibility(View.GONE);
		}
		
		LinearLayout dropMenu = (LinearLayout) convertView.findViewById(R.id.llDropMenu);
		ImageView dropMenu_icon = (ImageView) convertView.findViewById(R.id.ivDropMenu);
		// The menu icon is reset for the same reason. Only the icon hides in modes 1 and 2, and
		// the click listener below stays attached.
		dropMenu_icon.setVisibility(View.VISIBLE);
		
		// A new listener on every bind captures this row's current position, so a recycled row
		// reports its new position.
		dropMenu.setOnClickListener(new RowClickListener(this, position));
		// hide the drop menu in list modes 1 and 2
		if (view.pbMode == 1
				|| view.pbMode == 2) {
			dropMenu_icon.setVisibility(View.GONE);
		}
		
		// The phonebook flick flag in MyPanelSwitcher is cleared each time a row is bound.
		MyPanelSwitcher.setPhoneBookFlick(false);
		
		return convertView;
	}
}
