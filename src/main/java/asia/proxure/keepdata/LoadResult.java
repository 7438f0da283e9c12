/*
 * Carries one decoded thumbnail and its path key from the loading thread to LoaderHandler in
 * Message.obj.
 */
package asia.proxure.keepdata;

import android.graphics.drawable.Drawable;

class LoadResult {
	private Drawable drawable;
	private String key;
	/**
	 * Kept for the owning loader but not read by this class.
	 */
	final AsyncImageLoader loader;
	
	LoadResult(AsyncImageLoader loader) {
		this.loader = loader;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
