/*
 * Extends AsyncImageLoader with static thumbnail decoding. loadDrawables copies the item list and
 * runs a ThumbnailLoadTask on a new thread, which fills the shared cache. clear resets the cache
 * for a new list and resumes loading. releaseThumbnails stops the worker and empties the cache.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.util.AppLog;
import asia.proxure.shareserver.ShareServerClient;

/**
 * キャッシュ付きのサムネイル表示ユーティリティクラス
 *
 */
public class ThumbnailLoader extends AsyncImageLoader {

	/** サムネイルの幅・高さ(px) */
	protected static int thumbnailSize = 80;

	public ThumbnailLoader(Context context, int size) {
        super(context);
        // thumbnailSize is static, so every construction changes the size used by all instances
        // and static decoders.
        thumbnailSize = size;
    }

	/**
	 * サムネイルを取得する
	 * @param path ファイルパス
	 * @return サムネイルのDrawable
	 */
	public static Drawable loadDrawable(String path) {
		Drawable d;
		// /LOCALFOLDER paths are downloaded to a temp file under the cache directory and decoded
		// there. The temp file is deleted even if decoding fails.
		if (path.startsWith("/LOCALFOLDER")) {
			String localPath = OfflineService.getAppBean().getCacheFilePath() + path;
			OfflineService.downloadShareFile(path, localPath);
			d = decodeScaled(localPath);
			new File(localPath).delete();
			return  d;
		}
		// Other paths ask the share server for a thumbnail bounded by thumbnailSize in both
		// directions.
		byte[] bs = new ShareServerClient(appContext).fetchThumbnail(path, "", thumbnailSize, thumbnailSize);
		if (bs == null) {
			AppLog.logErrorAlways("AppNow", "Thumbnail get error");
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
		if (bitmap == null) {
			return null;
		}
		// Only height is limited, and width keeps the ratio. With size 80, a 200 by 160 bitmap
		// becomes 80 × 200 / 160 = 100 wide by 80 high.
		if (bitmap.getHeight() > thumbnailSize) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbnailSize * bitmap.getWidth() / bitmap.getHeight(), thumbnailSize, true);
			bitmap = scaledBitmap;
		}
		d = new BitmapDrawable(bitmap);
		return d;
	}

	static Drawable decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inSampleSize = 1;
		// The first pass reads only the dimensions, so the sample size can be chosen without
		// decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int w = thumbnailSize;
		// The sample size is the longer side divided by the target. For 4000 by 3000 at 80 this
		// gives 50. Images smaller than 80 give 0, which the decoder treats as 1.
		int maxsz = (options.outHeight < options.outWidth ? options.outWidth : options.outHeight) / w;
		options.inSampleSize = maxsz;
		options.inJustDecodeBounds = false;
		Bitmap isc = null;
		try {
			isc = BitmapFactory.decodeFile(path, options);
			if (isc != null) {
				int maxsize = isc.getWidth() > isc.getHeight() ? isc.getWidth() : isc.getHeight();
				// Rescales so the longer side is exactly thumbnailSize. A 60 by 40 image at 80
				// grows to 80 by 53.
				isc = Bitmap.createScaledBitmap(isc, isc.getWidth() * w / maxsize, isc.getHeight() * w / maxsize, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isc == null ? null : new BitmapDrawable(isc);
	}

	public void loadDrawables(List items) {
		ArrayList list = new ArrayList();
		// Copies the list so the worker is unaffected if the caller later changes it.
		list.addAll(items);
		Thread thread = new Thread(new ThumbnailLoadTask(this, list));
		thread.start();
	}

	/**
	 * Drops the cached thumbnails and waiting callbacks and lets loading run again, ready for a
	 * new item list.
	 */
	public void clear() {
		cache.clear();
		callbacks.clear();
		// Resuming clears any earlier stop so the next loadDrawables run is not halted at once.
		resume();
	}

	/**
	 * Stops the loading thread after its current item and drops the cached thumbnails.
	 */
	public void releaseThumbnails() {
		// The worker checks the stop flag between items, so one more result may still be cached
		// after this call.
		stop();
		cache.clear();
		callbacks.clear();
	}
}
