/*
 * Holds a gallery row's thumbnail and page label views; it is stored in the row's tag so getView
 * skips repeated view lookups.
 */
package asia.proxure.keepdata.pdf;

import android.widget.ImageView;
import android.widget.TextView;

class GalleryViewHolder {
    ImageView thumbnail;
    TextView pageText;
}
