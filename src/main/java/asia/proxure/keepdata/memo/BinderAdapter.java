/*
 * Supplies rows for the binder list. Row 0 is a fixed header showing activity.path and a new-note
 * link, and each later row shows one FileInfo binder, shifted by one place. Rows are recycled from
 * convertView, so both branches set text, colour and menu visibility on every bind. Clicks on a
 * row and on its menu button go back to the activity through BinderItemClickListener and
 * BinderMenuListener.
 */
package asia.proxure.keepdata.memo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.util.CommonUtils;

import java.util.List;

import jp.co.nsw.appnow.R;

class BinderAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	private Context context;
	final BinderListActivity activity;

	public BinderAdapter(BinderListActivity activity, Context context, List items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	void setItems(List items){
		this.items = items;
	}
	
	/**
	 * Indexes the list directly with no header offset, so a caller holding a row position must
	 * pass position - 1.
	 */
	public FileInfo getBinder(int position){
		return (FileInfo) items.get(position);
	}

	@Override
	public int getCount() {
		// The extra row is the header at position 0, so an empty list still yields one row.
		return (items.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return getBinder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        FileInfo item = null;

        if (v == null) {
            v = inflater.inflate(R.layout.bindermemolist_row, null);
        }

        // Row n shows items[n - 1]; for example, position 3 reads items[2]. item stays null for
        // the header and for any position past the list.
        if (position >= 1 && items.size() > (position - 1))
        	item = (FileInfo) items.get(position - 1);

        TextView topText =  (TextView) v.findViewById(R.id.toptext);
        TextView bottomText =  (TextView) v.findViewById(R.id.bottomtext);
        ImageButton ibDropMenu = (ImageButton) v.findViewById(R.id.ibDropMenu);

        if (position == 0){
            topText.setText(activity.path);
            bottomText.setText(context.getString(R.string.binder_new_note) + " " +
            		context.getString(R.string.greater_than));
            bottomText.setTextColor(activity.getResources().getColor(R.color.links_blue));
            ibDropMenu.setVisibility(View.GONE);
        } else {
            // As filled by BinderLoadThread, the name holds the date, which goes to
            // CommonUtils.normalizeDateString with the binder_update_time string; parentPath holds
            // the binder name.
            topText.setText(CommonUtils.normalizeDateString(item.getName(),
            		context.getString(R.string.binder_update_time)));
            bottomText.setText(item.getParentPath());
            bottomText.setTextColor(Color.BLACK);
            ibDropMenu.setVisibility(View.VISIBLE);
        }

        // New listeners are attached on every call, so a recycled view never keeps the position of
        // the row it showed before.
        v.setOnClickListener(new BinderItemClickListener(this, position));
        ibDropMenu.setOnClickListener(new BinderMenuListener(this, position));

        return v;
    }
}
