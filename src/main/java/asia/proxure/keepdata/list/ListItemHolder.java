/*
 * Caches the six child views of one file-list row so they are looked up once for each row view.
 */
package asia.proxure.keepdata.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

class ListItemHolder {
	RadioButton radioButton;
	ImageView fileIcon;
	TextView topText;
	TextView bottomText;
	ImageView folderButton;
	CheckBox checkBox;

	public void bindViews(View v, ListItemHolder h) {
		h.radioButton = (RadioButton) v.findViewById(R.id.rButton);
		h.fileIcon = (ImageView) v.findViewById(R.id.ivFileIcon);
		h.topText = (TextView) v.findViewById(R.id.tvTop);
		h.bottomText = (TextView) v.findViewById(R.id.tvBottom);
		h.folderButton = (ImageView) v.findViewById(R.id.ibToFolder);
		h.checkBox = (CheckBox) v.findViewById(R.id.cbSelected);
		// Stores the holder as the row view's tag so it can be fetched back from the view;
		// bindViews fills h, not this.
		v.setTag(h);
	}
}
