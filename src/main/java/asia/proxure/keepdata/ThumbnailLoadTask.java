package asia.proxure.keepdata;

import android.graphics.drawable.Drawable;
import android.os.Message;

import java.util.ArrayList;

import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.FileTypes;

/**
 * Worker body for ThumbnailLoader. It walks a copy of the items, fills the cache and sends each
 * result to the loader's handler.
 */
class ThumbnailLoadTask implements Runnable {
	final ThumbnailLoader loader;
	private final ArrayList items;
	ThumbnailLoadTask(ThumbnailLoader loader, ArrayList items) {
		this.loader = loader;
		this.items = items;
	}

	@Override
	public void run() {
		int size = items.size();
		String path;
		for (int i = 0; i < size; i++) {
			// Only items whose name passes isImageFile are loaded. Other items are skipped but
			// still reach the stop check.
			if (FileTypes.isImageFile(((FileInfo)items.get(i)).getParentPath())) {
				// Items flagged by isChecked2 are decoded from the local file at getFullPath. All
				// others go through loadDrawable, using getPath as the key.
				if (((FileInfo)items.get(i)).isChecked2()) {
					path = ((FileInfo)items.get(i)).getFullPath();
					Drawable drawable = ThumbnailLoader.decodeScaled(path);
					// A failed decode is cached as null, so later load calls for this path return
					// null at once.
					loader.cache.put(path, drawable);
					LoadResult result = new LoadResult(loader);
					result.setDrawable(drawable);
					result.setKey(path);
					// handler exists only after a first call to load. Results produced earlier are
					// cached but never posted.
					if (loader.handler != null) {
						Message msg = loader.handler.obtainMessage(0, result);
						loader.handler.sendMessage(msg);
					}
				} else {
					path = ((FileInfo)items.get(i)).getPath();
					Drawable drawable = ThumbnailLoader.loadDrawable(path);
					loader.cache.put(path, drawable);
					LoadResult result = new LoadResult(loader);
					result.setDrawable(drawable);
					result.setKey(path);
					if (loader.handler != null) {
						Message msg = loader.handler.obtainMessage(0, result);
						loader.handler.sendMessage(msg);
					}
				}
			}
			// stop() takes effect only here, after the current item has finished.
			if (loader.stopped == true) {
				AppLog.logErrorAlways("AppNow", "Thread Halt!!");
				break;
			}
		}
	}
}
