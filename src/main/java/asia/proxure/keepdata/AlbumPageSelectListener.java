package asia.proxure.keepdata;

import android.view.View;

/**
 * Opens the album item at the current position.
 */
class AlbumPageSelectListener implements View.OnClickListener {
   final AlbumPageView this$0;

   AlbumPageSelectListener(final AlbumPageView view) {
       this$0 = view;
   }

   @Override
   public void onClick(View v) {
       this$0.currentItem = (FileInfo) this$0.albumList.get(this$0.position);
       this$0.loadPage(false);
   }
}
