/*
 * Hides the AlbumPage button panel. GONE also frees the panel's layout space.
 */
package asia.proxure.keepdata;

import android.view.View;

class HideViewTask implements Runnable {
	final AlbumPageView page;
	HideViewTask(AlbumPageView page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.buttonPanel.setVisibility(View.GONE);
	}
}
