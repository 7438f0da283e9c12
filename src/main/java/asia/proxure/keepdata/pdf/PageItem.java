/*
 * Page model used both as a root container and as the entries inside it. The root builds its child
 * items through addPages, insertPagesFrom or initPages. Each child holds a download path, a local
 * cache key, its page number and a loaded flag. getBitmap serves thumbnails from the root's cache
 * or decodes them on the calling thread, and records the caller's BitmapCallback in a static field
 * shared by all instances. When a child is marked loaded with a key, it posts the key to its own
 * handler, which decodes or looks up the bitmap and hands it to that shared callback.
 */
package asia.proxure.keepdata.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.shareserver.SlideInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PageItem {
    /**
     * Every getBitmap call overwrites this field, so only the most recent caller is notified of
     * later loads.
     */
    static BitmapCallback listener;
    /**
     * One-based position in the root's list; advance shifts it when pages are inserted before it.
     */
    private int pageNumber;
    private String path;
    private String fileName;
    private String filePath;
    private String cacheKey;
    /**
     * PDF page number; buildUrl switches to the per-page URL form only when it is above 0.
     */
    private int pageNo;
    private String pageLabel;
    private boolean loaded;
    /**
     * removeFailedPage treats -1 as a failed page.
     */
    private int state;
    /**
     * Null until a build method runs, and null again after recycle.
     */
    private List pages;
    /**
     * Per-instance map from cache key, which is a file path, to decoded bitmap.
     */
    HashMap bitmapCache;
    private Handler handler;

    public PageItem() {
        this.pageNumber = 0;
        this.path = "";
        this.fileName = "";
        this.filePath = "";
        this.cacheKey = "";
        this.pageNo = 1;
        this.pageLabel = "1";
        this.loaded = false;
        this.state = 0;
        this.pages = null;
        this.bitmapCache = new HashMap();
        // A no-argument Handler binds to the constructing thread's Looper, so items must be
        // created on a thread that has one; handleMessage runs on that thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                // message.obj holds the key passed to setLoaded. A bitmap already in this
                // instance's cache is reused; otherwise the file is decoded with a longer side of
                // 72 times the font scale.
                final String key = String.valueOf(message.obj);
                final Bitmap bitmap = PageItem.this.bitmapCache.containsKey(key)
                        ? (Bitmap) PageItem.this.bitmapCache.get(key)
                        : PageItem.this.decodeBitmap(key, (int) (72.0f * CarrierSettings.getFontScale()));
                // The listener may receive null when the decode failed.
                if (PageItem.listener != null) {
                    PageItem.listener.onBitmapLoaded(bitmap, key);
                }
            }
        };
    }

    /**
     * Decodes the file with its longer side scaled to maxSide pixels. It returns null, caching nothing,
     * if decoding fails.
     */
    private Bitmap decodeBitmap(final String imagePath, final int maxSide) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // When maxSide is 0, the division below throws ArithmeticException, which the catch
            // turns into a null result.
            int outWidth;
            if (options.outHeight < options.outWidth) {
                outWidth = options.outWidth;
            } else {
                outWidth = options.outHeight;
            }
            // Example: a 1440-pixel side with maxSide=72 gives a sample size of 20, so the file is read
            // at roughly 72 pixels before the exact rescale.
            options.inSampleSize = outWidth / maxSide;
            // A longer side shorter than maxSide gives a sample size of 0, which BitmapFactory
            // handles like 1.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            // Example: a decode of 90 by 60 with maxSide 72 gives width 90, so the result is
            // 90*72/90 = 72 by 60*72/90 = 48.
            if (bitmap != null) {
                int width;
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    width = bitmap.getWidth();
                } else {
                    width = bitmap.getHeight();
                }
                // Scales so the longer side becomes exactly maxSide, keeping the aspect ratio.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / width, bitmap.getHeight() * maxSide / width, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The cache key is the file path that getBitmap and handleMessage pass in; a path that
        // failed is decoded again on each later request.
        if (bitmap != null) {
            this.bitmapCache.put(imagePath, bitmap);
            return bitmap;
        }
        return null;
    }

    /**
     * Inserts new page items from slide infos at index offset. When rebuild is true the list is rebuilt
     * from scratch. Only the first item is preloaded, and only when mode is 0.
     */
    private void insertPages(final List list, final String cacheDir, final int mode, final boolean rebuild, final int offset) {
        // When rebuild is false and a list already exists, the list is kept and the new items are
        // spliced in.
        if (rebuild || this.pages == null) {
            this.pages = new ArrayList();
        }
        for (int i = 0; i < list.size(); ++i) {
            final PageItem pageItem = new PageItem();
            final SlideInfo slideInfo = (SlideInfo) list.get(i);
            final String fullPath = slideInfo.getFullPath();
            // Example: offset 3 and i 0 give page number 4.
            pageItem.setPageNumber(offset + i + 1);
            pageItem.setPageLabel("0");
            pageItem.setPath(fullPath);
            pageItem.setFileName(null);
            // The cache name is the text after the last slash. For a PDF, a trailing .pdf in any
            // case becomes -N.jpg, where N is the slide's PDF page, so doc.PDF with page 3 gives
            // doc-3.jpg.
            String cacheName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
            if (FileTypes.isPdf(fullPath)) {
                cacheName = cacheName.replaceFirst("(?i)\\.pdf$", "-" + String.valueOf(slideInfo.getPdfPageNo()) + ".jpg");
            }
            pageItem.setFilePath(cacheName);
            pageItem.setCacheKey(String.valueOf(cacheDir) + "/" + cacheName);
            pageItem.setPageNo(slideInfo.getPdfPageNo());
            // insertPagesFrom passes mode -1, so every item it inserts starts unloaded.
            if (i == 0 && mode == 0) {
                pageItem.setLoaded(true, null);
            } else {
                pageItem.setLoaded(false, null);
            }
            // Adding at i + offset needs offset to be no greater than the current size; otherwise
            // it throws IndexOutOfBoundsException.
            this.pages.add(i + offset, pageItem);
        }
        // Example: inserting two items at offset 3 into ten pages puts numbers 4 and 5 at indexes
        // 3 and 4. The old items, now at indexes 5 to 11, each gain 2, so the old page 4 becomes
        // 6.
        if (!rebuild && offset > 0) {
            // Shift the numbers of the pages after the inserted ones
            for (int i = offset + list.size(); i < this.pages.size(); ++i) {
                ((PageItem) this.pages.get(i)).advance(list.size());
            }
        }
    }

    private void advance(final int delta) {
        this.pageNumber += delta;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    /**
     * The callback is registered before the lookup. A miss decodes synchronously on the calling
     * thread, which in the gallery is the UI thread, and returns null on failure.
     */
    public Bitmap getBitmap(final String key, final BitmapCallback listener) {
        PageItem.listener = listener;
        if (this.bitmapCache.containsKey(key)) {
            return (Bitmap) this.bitmapCache.get(key);
        }
        return this.decodeBitmap(key, (int) (72.0f * CarrierSettings.getFontScale()));
    }

    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Builds pageCount items for a PDF whose page 1 is already cached. Key firstPageKey must contain "-1.jpg"; it is
     * rewritten as "-k.jpg" for page k.
     */
    public void initPages(final FileInfo fileEntry, final int pageCount, final String firstPageKey) {
        // Replaces any existing list.
        this.pages = new ArrayList();
        final String parentPath = fileEntry.getParentPath();
        for (int i = 0; i < pageCount; ++i) {
            final PageItem pageItem = new PageItem();
            pageItem.setPageNumber(i + 1);
            pageItem.setPageLabel("1");
            pageItem.setPath(fileEntry.getPath());
            pageItem.setFileName(fileEntry.getMemo());
            final String pageSuffix = "-" + String.valueOf(i + 1) + ".jpg";
            // The parent path gets a trailing .pdf (any case) replaced by the page suffix; a path
            // without that ending is used unchanged.
            pageItem.setFilePath(parentPath.replaceFirst("(?i)\\.pdf$", pageSuffix));
            // Example: key /c/a-1.jpg becomes /c/a-3.jpg for page 3; every occurrence of -1.jpg is
            // replaced.
            pageItem.setCacheKey(firstPageKey.replace("-1.jpg", pageSuffix));
            pageItem.setPageNo(i + 1);
            // Only page 1 starts loaded, and the null key posts no decode message.
            pageItem.setLoaded(i == 0, null);
            this.pages.add(pageItem);
        }
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void addPages(final List list, final String cacheDir, final int mode) {
        this.insertPages(list, cacheDir, mode, true, 0);
    }

    /**
     * Only a true flag with a non-null key posts a message. The decode then runs later on the
     * handler's Looper thread rather than in the caller, such as the PageLoader worker.
     */
    public void setLoaded(final boolean loaded, final String key) {
        this.loaded = loaded;
        if (loaded && this.handler != null && key != null) {
            final Message message = new Message();
            message.obj = key;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Example: path /SHAREFILE/a.pdf with pageNo 2 gives /SHAREPDF/SHAREFILE/a.pdf?pageno=2, and
     * /FILE/b.pdf gives /PDF/FILE/b.pdf?pageno=2. With pageNo 0 or less, the path is returned
     * unchanged.
     */
    public String buildUrl() {
        String url = this.path;
        if (this.pageNo > 0) {
            String prefixedPath;
            if (url.startsWith("/SHAREFILE")) {
                prefixedPath = "/SHAREPDF" + url;
            } else {
                prefixedPath = "/PDF" + url;
            }
            url = String.valueOf(prefixedPath) + "?pageno=" + String.valueOf(this.pageNo);
        }
        return url;
    }

    public void setPageNo(final int pageNo) {
        this.pageNo = pageNo;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * Splices items in at offset, keeps the rest of the list and renumbers the items after the
     * inserted ones.
     */
    public void insertPagesFrom(final List list, final String cacheDir, final int offset) {
        this.insertPages(list, cacheDir, -1, false, offset);
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setCacheKey(final String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public void setPageLabel(final String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public String getPageLabel() {
        return this.pageLabel;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public int getState() {
        return this.state;
    }

    public List getPages() {
        return this.pages;
    }

    /**
     * Removes only the first item whose state is -1; each further failed item needs another call.
     */
    public void removeFailedPage() {
        if (this.pages == null) {
            return;
        }
        for (int i = 0; i < this.pages.size(); ++i) {
            if (((PageItem) this.pages.get(i)).getState() == -1) {
                this.pages.remove(i);
                break;
            }
        }
    }

    /**
     * Frees the bitmaps this instance's cache holds under each child's key, then drops the list.
     * getPages returns null afterwards, so code that reads its size must not run after this.
     */
    public void recycle() {
        if (this.pages == null || this.bitmapCache == null) {
            return;
        }
        for (int i = 0; i < this.pages.size(); ++i) {
            final String cacheKey = ((PageItem) this.pages.get(i)).getCacheKey();
            final Bitmap bitmap = (Bitmap) this.bitmapCache.get(cacheKey);
            if (bitmap != null) {
                // The bitmap is removed from the cache before recycling, so later lookups cannot
                // return a recycled bitmap.
                this.bitmapCache.remove(cacheKey);
                bitmap.recycle();
            }
        }
        this.pages.clear();
        this.pages = null;
    }
}
