/*
 * Background downloader that fetches every unloaded page of a root PageItem from the share server,
 * with one worker thread at a time. start launches a low-priority worker that walks outward from a
 * start index, alternating after and before it; stop and finishOwnRun end it. The thread field
 * names the current worker, and a worker that no longer matches it exits, so a restart retires the
 * old worker. stopRequested and finished let other threads, such as LoaderWaitThread, poll the
 * loader's state. Each successful download marks its page loaded, which triggers the thumbnail
 * decode.
 */
package asia.proxure.keepdata.pdf;

import android.content.Context;
import android.os.Handler;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.shareserver.ShareServerClient;

public class PageLoader implements Runnable {
    Context context;
    /**
     * Created on the thread that builds the loader, so posted runnables run on that thread's
     * Looper.
     */
    private final Handler handler;
    private int startPage;
    private ShareServerClient server;
    private boolean stopRequested;
    /**
     * Volatile so a worker's ownership check sees a stop or restart made from another thread.
     */
    private volatile Thread thread;
    private boolean finished;
    private PageItem pages;

    public PageLoader(final Context context, final PageItem pages) {
        this.startPage = 0;
        this.handler = new Handler();
        this.stopRequested = false;
        this.finished = false;
        this.context = context;
        this.pages = pages;
        this.server = new ShareServerClient(context);
    }

    /**
     * Returns 1 for a page already loaded, 0 after a successful download, and -1 for an
     * out-of-range index, a failed download or an exception.
     */
    private int loadPage(final int index) {
        try {
            if (index >= 0 && index < this.pages.getPages().size()) {
                final PageItem pageItem = (PageItem) this.pages.getPages().get(index);
                if (pageItem.isLoaded()) {
                    return 1;
                }
                final int resultCode = this.server.downloadFile(pageItem.buildUrl(), pageItem.getFilePath(), 0L, pageItem.getFileName(), pageItem.getCacheKey(), pageItem.getPageLabel(), 1);
                if (resultCode == 0) {
                    // Passing the cache key makes the item post its thumbnail decode.
                    pageItem.setLoaded(true, pageItem.getCacheKey());
                    this.pages.getPages().set(index, pageItem);
                    return 0;
                }
                if (resultCode == 401) {
                    // A 401 result posts a logout on the loader's handler and skips only this
                    // page.
                    this.handler.post(new LoginRetryRunnable(this));
                    return -1;
                }
                // These codes end the whole run through finishOwnRun, then delete the page's cache
                // file.
                if (resultCode == 404 || resultCode == 409 || resultCode == 13 || resultCode == 14) {
                    this.finishOwnRun();
                    CommonUtils.deleteFile(pageItem.getCacheKey());
                    return -1;
                }
                // Any other failure deletes the cache file while the run continues with other
                // pages.
                CommonUtils.deleteFile(pageItem.getCacheKey());
                return -1;
            }
        } catch (Exception ex) {
            return -1;
        }
        return -1;
    }

    /**
     * Clears the reference before interrupting, so the running worker no longer matches it; when
     * there is no worker, a call does nothing.
     */
    public synchronized void stop() {
        if (this.thread != null) {
            final Thread thread = this.thread;
            this.thread = null;
            this.stopRequested = true;
            thread.interrupt();
        }
    }

    /**
     * Marks loading finished and stops, unless a restart has already handed the loader to a newer
     * worker, which an older one must not stop.
     */
    private synchronized void finishOwnRun() {
        if (this.thread == null || this.thread == Thread.currentThread()) {
            this.finished = true;
            this.stop();
        }
    }

    /**
     * The flags are reset after the old worker is stopped, because stop sets stopRequested, which
     * would otherwise end the new run. Thread priority 1 is Thread.MIN_PRIORITY.
     */
    public synchronized void start(final int startPage) {
        if (this.thread != null) {
            this.stop();
        }
        (this.thread = new Thread(this)).setPriority(1);
        this.startPage = startPage;
        this.stopRequested = false;
        this.finished = false;
        this.thread.start();
    }

    public boolean isStopRequested() {
        return this.stopRequested;
    }

    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void run() {
        try {
            // Load pages alternately after and before the start page
            int backward = this.startPage - 1;
            int forward = this.startPage + 1;
            int count = 0;
            // There is one step per page in the list, though a single step can try two indexes.
            while (count < this.pages.getPages().size()) {
                if (this.stopRequested) {
                    this.finished = true;
                    return;
                }
                // A restart or stop has replaced this worker, so it exits without touching
                // finished.
                if (this.thread != Thread.currentThread()) {
                    return;
                }
                // Without a network, the loader stops itself. This pass still attempts its loads,
                // and the stopRequested check ends the loop on the next pass.
                if (!DialogHelper.isNetworkConnected(this.context)) {
                    this.finished = true;
                    this.stop();
                }
                int nextForward;
                int nextBackward;
                // Example with startPage 2 and five unloaded pages: the steps load index 3, then
                // index 1, then indexes 4 and 0 together, and after that only out-of-range indexes
                // that return -1. Index 2 itself is never loaded here.
                if (count % 2 == 0) {
                    nextForward = forward + 1;
                    // Forward moves alone unless its page was already loaded or the next forward
                    // index is past the end; in those cases the backward page is also tried in the
                    // same step.
                    if (this.loadPage(forward) != 1 && nextForward < this.pages.getPages().size()) {
                        nextBackward = backward;
                    } else {
                        nextBackward = backward - 1;
                        this.loadPage(backward);
                    }
                } else {
                    nextBackward = backward - 1;
                    // Mirrors the even step: backward moves alone unless its page was already
                    // loaded or the next backward index is below 0.
                    if (this.loadPage(backward) != 1 && nextBackward >= 0) {
                        nextForward = forward;
                    } else {
                        nextForward = forward + 1;
                        this.loadPage(forward);
                    }
                }
                count++;
                backward = nextBackward;
                forward = nextForward;
            }
            // Reached after every step has run without a stop or takeover.
            this.finishOwnRun();
        } catch (Exception ex) {
            // An exception is only printed, and finished keeps its current value.
            ex.printStackTrace();
        }
    }
}
