/*
 * On click, makes the album entry at the view's current position the current item, then reloads
 * the page with false.
 */
package asia.proxure.keepdata;

import android.view.View;

class AlbumPageSelectListener implements View.OnClickListener {
   final AlbumPageView owner;

   AlbumPageSelectListener(final AlbumPageView view) {
       owner = view;
   }

   @Override
   public void onClick(View v) {
       owner.currentItem = (FileInfo) owner.albumList.get(owner.position);
       owner.loadPage(false);
   }
}
