/*
 * Runs on the looper of the thread that called AsyncImageLoader.load and hands each LoadResult to
 * the callback registered for its key.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {
	final AsyncImageLoader loader;
	LoaderHandler(AsyncImageLoader loader) {
		this.loader = loader;
	}
	@Override
	public void handleMessage(Message msg) {
		LoadResult loadResult = (LoadResult)msg.obj;
		// Results for paths with no registered callback are dropped. A callback stays registered
		// after it is called.
		if (loader.callbacks.containsKey(loadResult.getKey())) {
			ImageLoadCallback callback = (ImageLoadCallback)loader.callbacks.get(loadResult.getKey());
			callback.onImageLoaded(loadResult.getDrawable(), loadResult.getKey());
								
		}
	}
}
