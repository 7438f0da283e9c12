/*
 * Keeps one drawable per path plus the callbacks waiting for uncached paths. load answers from the
 * cache or registers the caller, and the stop flag lets a worker halt between items.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.HashMap;

/**
 * キャッシュ付きのサムネイル表示ユーティリティクラス
 *
 */
public class AsyncImageLoader {

	/** Context */
	protected static Context appContext;

	/** 保持しておくDrawable */
	protected HashMap cache;

	/** コールバック */
	protected HashMap callbacks;

	/** Handler */
	protected Handler handler;

	/** スレッドの停止フラグ */
	protected boolean stopped = false;

	public AsyncImageLoader(Context context) {
		appContext = context;
		cache = new HashMap();
		callbacks = new HashMap();
	}

	/**
	 * キャッシュに存在すれば直ちに返す。
	 * <p>キャッシュ未登録の場合、指定のCallbackを登録してnullを返す。
	 * @param path ファイルパス
	 * @param callback コールバック
	 * @return サムネイルのDrawable
	 */
	public Drawable load(String path, ImageLoadCallback callback) {
		
		// すでにキャッシュに存在すれば何もせずに返す
		if (cache.containsKey(path)) {
			// A path cached with a null drawable still counts as present, so it returns null here
			// and registers no callback.
			return (Drawable) cache.get(path);
		}
		
		// コールバックを保存しておく
		callbacks.put(path, callback);
		// Replaced on every miss and bound to the calling thread's looper, so results reach
		// callbacks on the thread that called load.
		handler = new LoaderHandler(this);
		return null;
	}

	/**
	 * 停止フラグを立てる
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * 停止フラグを解除する
	 */
	public void resume() {
		stopped = false;
	}

}
