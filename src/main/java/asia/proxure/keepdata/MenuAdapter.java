/*
 * Turns MainMenuGrid's items list into grid cells. It reads the list directly on every call, so
 * after rebuildItems replaces it, notifyDataSetChanged must follow. Each cell shows the item's
 * scaled icon and label, styled by menu style and carrier.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.ServerType;

import jp.co.nsw.appnow.R;

class MenuAdapter extends BaseAdapter {
	
	private final MainMenuGrid menu;
	private LayoutInflater inflater = null;
	
	public MenuAdapter(MainMenuGrid owner) {
		super();
		this.menu = owner;
		this.inflater = (LayoutInflater)menu.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final int getCount() { return this.menu.items.size(); }
	@Override
	public final Object getItem(int position) { return this.menu.items.get(position); }
	/**
	 * The id is just the position; the real menu id stays inside MenuItem.
	 */
	@Override
	public final long getItemId(int position) { return position; }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused, and the ENET background is applied only when a row is newly
		// inflated.
		if (convertView == null) {
			if (CarrierSettings.getMenuStyle() == 1) {
				row = this.inflater.inflate(R.layout.appicon_row_h, null);
				if (CarrierSettings.carrier == ServerType.ENET) {
					row.setBackgroundColor(Color.rgb(245, 245, 245));
				}
			} else {
				row = this.inflater.inflate(R.layout.appicon_row, null);
			}
		}
		ImageView img = (ImageView)row.findViewById(R.id.iconImage);
		// The icon is set as the background, so it draws at the bitmap's scaled size.
		img.setBackgroundDrawable(((MenuItem)this.menu.items.get(position)).getIcon());
		TextView txt = (TextView)row.findViewById(R.id.iconName);
		txt.setText(((MenuItem)this.menu.items.get(position)).getLabel());
		if (CarrierSettings.carrier == ServerType.ENET) {
		    txt.setTextColor(Color.parseColor("#888888"));
		} else if (CarrierSettings.carrier == ServerType.NEWSON) {
		    txt.setTextColor(Color.BLACK);
		} else {
			txt.setTextColor(Color.WHITE);
		}
		txt.setTypeface(Typeface.DEFAULT_BOLD);
		return row;
	}
}
