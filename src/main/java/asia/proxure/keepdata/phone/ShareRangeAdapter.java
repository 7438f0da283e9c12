/*
 * Adapter that shows share ranges (FolderItem) by name only. Each row uses the common row layout,
 * hides its top text and shows the name in bold at size 16. Positions double as ids, and
 * setShareRanges replaces the backing list without notifying the view.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import asia.proxure.shareserver.FolderItem;

import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * 共有範囲一覧アダプタ
 * 
 */
class ShareRangeAdapter extends BaseAdapter {

	final PbGroupListViewToCtc ctcView;

	private List shareRanges;
	private LayoutInflater inflater;

	public ShareRangeAdapter(PbGroupListViewToCtc ctcView, Context context, List shareRanges) {
		this.ctcView = ctcView;

		this.shareRanges = shareRanges;
		inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public FolderItem getShareRangeItem(int position) {
		// Unchecked cast; the list must hold only FolderItem.
		return (FolderItem)shareRanges.get(position);
	}

	public void setShareRanges(List shareRanges) {
		this.shareRanges = shareRanges;
	}

	@Override
	public int getCount() {
		return shareRanges.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getShareRangeItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.list_com_row, null);
		}

		TextView topText = (TextView) row.findViewById(R.id.toptext);
		// The top line is hidden on every bind because the shared layout also serves rows that
		// show a caption.
		topText.setVisibility(View.GONE);

		TextView bottomText = (TextView) row.findViewById(R.id.bottomtext);
		bottomText.setTypeface(Typeface.DEFAULT_BOLD);
		bottomText.setTextSize(16);
		bottomText.setText(getShareRangeItem(position).getName());

		return row;
	}

}
