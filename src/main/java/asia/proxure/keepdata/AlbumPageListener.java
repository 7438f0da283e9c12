/*
 * On any page choice, deletes the album view's current file, then passes the view and its tag to
 * ActivityStack.pop; the chosen index is ignored.
 */
package asia.proxure.keepdata;

import asia.proxure.keepdata.util.CommonUtils;

class AlbumPageListener implements PageSelectListener2 {
    final AlbumPageView pageView;

    AlbumPageListener(AlbumPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onPageSelected(int which) {
        CommonUtils.deleteFile(this.pageView.currentPath);
        ActivityStack.pop(this.pageView.tag, this.pageView);
    }
}
