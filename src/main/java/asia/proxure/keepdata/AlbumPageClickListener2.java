package asia.proxure.keepdata;

import android.view.View;

/**
 * Moves the album to the next page.
 */
class AlbumPageClickListener2 implements View.OnClickListener {
   final AlbumPageView this$0;

   AlbumPageClickListener2(final AlbumPageView view) {
       this$0 = view;
   }

   @Override
   public void onClick(View v) {
       this$0.showNext();
   }
}
