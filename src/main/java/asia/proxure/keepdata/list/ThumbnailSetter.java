/*
 * Image-load callback that puts a loaded drawable into the list's ImageView whose tag is the image
 * path.
 */
package asia.proxure.keepdata.list;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import asia.proxure.keepdata.ImageLoadCallback;

class ThumbnailSetter implements ImageLoadCallback {
	final FileSelListAdapter adapter;
	ThumbnailSetter(FileSelListAdapter adapter) {
		this.adapter=adapter;
	}
	@Override
	public void onImageLoaded(Drawable d,String path) {
		// If no view in the list currently carries the path as its tag, or the drawable is null,
		// the result is ignored.
		ImageView imageView = (ImageView) adapter.listView.findViewWithTag(path);
		if(imageView!=null && d!=null) {
			imageView.setImageDrawable(d);
			imageView.invalidate();
		}
	}
}
