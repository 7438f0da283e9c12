package asia.proxure.keepdata;

import java.util.Comparator;

/**
 * Orders menu items by ascending item id, which is their order on screen.
 */
class MenuItemComparator implements Comparator<MenuItem> {
	
	private final MainMenuGrid menu;
	
	MenuItemComparator(MainMenuGrid owner) {
		this.menu = owner;
	}
	
	@Override
	public int compare(MenuItem a, MenuItem b) {
		return ((a.getItemId() > b.getItemId()) ? 1 : -1);
	}
}
