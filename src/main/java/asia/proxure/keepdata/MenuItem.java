/*
 * Holds one menu entry: its item id (0 to 7, matching the icon index and openItem case), the
 * scaled icon, and the label's string resource id.
 */
package asia.proxure.keepdata;

import android.graphics.drawable.BitmapDrawable;

class MenuItem {
	private final MainMenuGrid menu;
	private int itemId = 0; private BitmapDrawable icon = null; private int label = 0;
	
	MenuItem(MainMenuGrid owner) {
		this.menu = owner;
		this.itemId = 0;
		this.icon = null;
		this.label = 0;
	}
	
	public int getItemId() {
		return this.itemId;
	}
	public void setItemId(int itemId_) {
		this.itemId = itemId_;
	}
	public void setIcon(BitmapDrawable icon_) {
		this.icon = icon_;
	}
	public BitmapDrawable getIcon() {
		return this.icon;
	}
	public void setLabel(int label_) {
		this.label = label_;
	}
	public int getLabel() {
		return this.label;
	}
	
}
