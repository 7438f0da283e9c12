/*
 * Delivered through LoaderHandler with the drawable, which may be null, and the path used as the
 * key.
 */
package asia.proxure.keepdata;

import android.graphics.drawable.Drawable;

/**
 * 画像のロード完了時に呼び出されるコールバック
 *
 */
public interface ImageLoadCallback {
	void onImageLoaded(Drawable drawable, String path);
}
