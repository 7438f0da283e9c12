/*
 * Puts a loaded thumbnail onto the row icon whose tag equals imageViewTag. If that row has been
 * rebound with another tag, findViewWithTag returns null and nothing changes.
 */
package asia.proxure.keepdata;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ThumbnailLoadCallback implements ImageLoadCallback {
	final FileListAdapter adapter;
	ThumbnailLoadCallback(FileListAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onImageLoaded(Drawable drawable, String imageViewTag) {
		ImageView imageView = (ImageView)adapter.listView.findViewWithTag(imageViewTag);
		if (imageView != null && drawable != null) {
			imageView.setImageDrawable(drawable);
			imageView.invalidate();
		}
	}
}
