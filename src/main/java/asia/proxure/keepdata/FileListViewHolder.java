/*
 * Caches one row's child views, so getView avoids repeated findViewById calls on recycled rows.
 * bindViews fills the holder it is given rather than this, then stores that holder as the row's
 * tag.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

class FileListViewHolder {
	
	 TextView    bottomText;
	 CheckBox    checkBox;
	 ImageView   icon;
	 TextView    middleText;
	 TextView    topText;
	 TextView    fullPath;
	 ImageView   canEditIcon;
	 
	 public void bindViews(View v, FileListViewHolder holder) {
		 holder.checkBox = v.findViewById(R.id.cbFileSelect);
		 holder.icon = v.findViewById(R.id.ivFileIcon);
		 holder.topText = v.findViewById(R.id.toptext);
		 holder.middleText = v.findViewById(R.id.middletext);
		 holder.bottomText = v.findViewById(R.id.bottomtext);
		 holder.fullPath = v.findViewById(R.id.fullpath);
		 holder.canEditIcon = v
					.findViewById(R.id.canEdit);
		 v.setTag(holder);
	 }
}
