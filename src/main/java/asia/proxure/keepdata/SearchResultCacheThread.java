/*
 * Worker thread that deletes the contents of the app's cache file path, then posts the resume task
 * to the UI handler so it runs after the deletion.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

class SearchResultCacheThread extends Thread {
    SearchResultCacheThread(final SearchResultView view) {
        this.view = view;
    }

    @Override
    public void run() {
        CommonUtils.deleteContents(SearchResultView.appBean.getCacheFilePath());
        view.handler.post(view.resumeTask);
    }

    final SearchResultView view;
}
