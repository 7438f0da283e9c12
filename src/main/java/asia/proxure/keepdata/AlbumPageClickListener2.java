/*
 * Advances the album page view to its next item when the attached view is clicked.
 */
package asia.proxure.keepdata;

import android.view.View;

class AlbumPageClickListener2 implements View.OnClickListener {
   final AlbumPageView owner;

   AlbumPageClickListener2(final AlbumPageView view) {
       owner = view;
   }

   @Override
   public void onClick(View v) {
       owner.showNext();
   }
}
