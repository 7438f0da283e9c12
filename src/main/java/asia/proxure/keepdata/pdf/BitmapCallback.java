/*
 * Receives a decoded thumbnail together with the cache key it was requested for; PageItem may pass
 * a null bitmap when decoding fails.
 */
package asia.proxure.keepdata.pdf;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(final Bitmap bitmap, final String key);
}
