/*
 * Gallery adapter that shows one thumbnail row per child of a root PageItem, labelled with its
 * one-based number. For each row, getView tags the thumbnail with its cache key and asks the root
 * for a bitmap, registering a ThumbnailCallback. When a page finishes loading later, that callback
 * finds the view by the same tag and swaps in the image. setSelectedPage chooses which row gets
 * the highlight color.
 */
package asia.proxure.keepdata.pdf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.nsw.appnow.R;


public class PageGalleryAdapter extends BaseAdapter {
    /**
     * ThumbnailCallback searches this view for the row tagged with a loaded page's key.
     */
    Gallery gallery;
    private int backgroundResId;
    private LayoutInflater inflater;
    private PageItem pageData = null;
    /**
     * One-based, like the labels; defaults to page 1.
     */
    private int selectedPage = 1;

    public PageGalleryAdapter(final Context context, final Gallery gallery, final PageItem pageData) {
        this.gallery = gallery;
        this.inflater = LayoutInflater.from(context);
        this.pageData = pageData;
        // Takes the first attribute of the Gallery1 styleable as the item background, or 0 when it
        // is absent; recycle releases the TypedArray.
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(R.styleable.Gallery1);
        this.backgroundResId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
    }

    public void setSelectedPage(final int selectedPage) {
        this.selectedPage = selectedPage;
    }

    @Override
    public int getCount() {
        // Requires the root's page list to be built; it is null before a build method runs and
        // after recycle.
        return this.pageData.getPages().size();
    }

    @Override
    public Object getItem(final int position) {
        // Rows are not exposed as items; getView reads the pages directly.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup group) {
        GalleryViewHolder holder;
        // A new row is inflated once and keeps its holder in its tag; a recycled row reuses that
        // holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.pdf_galley_item, null);
            holder = new GalleryViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.pdfThumnail);
            holder.pageText = (TextView) convertView.findViewById(R.id.pdfPage);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }
        final PageItem pageItem = (PageItem) this.pageData.getPages().get(position);
        final String cacheKey = pageItem.getCacheKey();
        // The key tag lets ThumbnailCallback find this view. Rebinding a recycled row overwrites
        // the tag, so a late result for the row's previous page no longer matches.
        holder.thumbnail.setTag(cacheKey);
        holder.thumbnail.setBackgroundResource(this.backgroundResId);
        final Bitmap bitmap = this.pageData.getBitmap(cacheKey, new ThumbnailCallback(this));
        // The image is shown only when a bitmap exists and the page is marked loaded; otherwise
        // the progress icon stands in.
        if (bitmap != null && pageItem.isLoaded()) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            holder.thumbnail.setImageResource(R.drawable.icon_process);
        }
        // Labels are 1-based. selectedPage is also 1-based, so it is compared with position+1.
        holder.pageText.setText(String.valueOf(position + 1));
        // Only the selected row gets the highlight color; for example, selectedPage 3 matches
        // position 2.
        if (position == this.selectedPage - 1) {
            holder.pageText.setTextColor(-16711936);
        }
        return convertView;
    }
}
