/*
 * Click handler that calls showPrevious on the AlbumPageView it was given at construction.
 */
package asia.proxure.keepdata;

import android.view.View;

class AlbumPageClickListener implements View.OnClickListener {
	final AlbumPageView pageView;
	AlbumPageClickListener(AlbumPageView view) {
		pageView = view;
	}
	@Override
	public void onClick(View view) {
		pageView.showPrevious();
	}
}
