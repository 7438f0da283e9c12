/*
 * Forwards each click to the album page view's showMenu, passing the clicked view.
 */
package asia.proxure.keepdata;

import android.view.View;

class AlbumPageClickListener3 implements View.OnClickListener {
	final AlbumPageView view;
	
	AlbumPageClickListener3(AlbumPageView owner) {
		view = owner;
	}
	@Override
	public void onClick(View v) {
		this.view.showMenu(v);
	}
}
