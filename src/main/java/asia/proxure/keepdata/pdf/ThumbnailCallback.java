/*
 * Thumbnail callback that finds the gallery view tagged with the loaded key and sets its bitmap,
 * then requests a redraw. If no view in the gallery carries that key, the result is dropped.
 */
package asia.proxure.keepdata.pdf;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ThumbnailCallback implements BitmapCallback {
    final PageGalleryAdapter adapter;

    ThumbnailCallback(final PageGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final String key) {
        final ImageView imageView = (ImageView) this.adapter.gallery.findViewWithTag(key);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();
        }
    }
}
