package asia.proxure.keepdata;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a tapped grid position to openItem, which looks up the matching item.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	
	private final MainMenuGrid menu;
	
	MenuItemClickListener(MainMenuGrid owner) { this.menu = owner; }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.menu.openItem(position);
	}	
}
