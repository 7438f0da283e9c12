/*
 * List click handler for PopupMenu. It dismisses the popup first, then reports the clicked
 * position and row id to the menu's listener if one is set.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    PopupItemClickListener(PopupMenu menu) {
        this.menu = menu;
    }
    final PopupMenu menu;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.menu.dismiss();
        if(this.menu.listener != null){
            this.menu.listener.onItemSelected(position, id);
        }
    }

}
