/*
 * List adapter for the picker rows. In display mode 0 (binders) a row shows only its name in link
 * colour, with a check on the row whose parent path equals selectedKey. Other modes add the
 * decoded name as a second line, a folder or type icon, image thumbnails from ThumbnailLoader, and
 * a check or radio button. Row and button clicks are wired to listener objects that hold the row
 * position.
 */
package asia.proxure.keepdata.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.ThumbnailLoader;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.ItemStatus;
import asia.proxure.keepdata.util.ResourceHelper;

import java.util.List;

import jp.co.nsw.appnow.R;

public class FileSelListAdapter extends ArrayAdapter {
  /**
   * Kept apart from the list given to super because setItems swaps it; getCount and getItemAt read
   * only this field.
   */
  private List items;
  private final LayoutInflater inflater;
  ListView listView;
  private Context context;
  private int displayMode = 0;
  private ThumbnailLoader thumbLoader;
  private String selectedKey = "";
  ItemActionListener itemListener;

  public FileSelListAdapter(Context context, List items, ListView listView) {
    super(context, 0, items);
    this.context = context;
    this.items = items;
    this.listView = listView;
    this.inflater = LayoutInflater.from(context);
    int size = this.context.getResources().getDimensionPixelSize(R.dimen.thumnail_width);
    // Thumbnails are sized to the thumbnail width dimension and start loading for every item at
    // construction.
    this.thumbLoader = new ThumbnailLoader(this.context, size);
    this.thumbLoader.loadDrawables(this.items);
  }

  public void releaseThumbnails() {
    this.thumbLoader.releaseThumbnails();
  }

  public void setDisplayMode(int mode) {
    this.displayMode = mode;
  }

  public void setItemListener(ItemActionListener listener) {
    this.itemListener = listener;
  }

  public void setSelectedKey(String key) {
    this.selectedKey = key;
  }

  /**
   * The loader is cleared before the new list is loaded, so thumbnails of the previous folder are
   * dropped.
   */
  public void setItems(List items) {
    this.items = items;
    this.thumbLoader.clear();
    this.thumbLoader.loadDrawables(this.items);
    notifyDataSetChanged();
  }

  public FileInfo getItemAt(int position) {
    return (FileInfo) this.items.get(position);
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItemHolder holder;
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.list_select_row, parent, false);
      holder = new ListItemHolder();
      holder.bindViews(convertView, holder);
    } else {
      // A recycled row's holder is read back from the view's tag.
      holder = (ListItemHolder) convertView.getTag();
    }
    FileInfo file = getItemAt(position);
    holder.topText.setText(file.getEffectiveParentPath(this.context));
    if (this.displayMode == 0) {
      holder.topText.setTextColor(this.context.getResources().getColor(R.color.links_blue));
      holder.bottomText.setVisibility(8);
      // The comparison uses the parent path, the same value BinderPickListener stores as the
      // current binder.
      if (this.selectedKey.equals(file.getParentPath())) {
        holder.checkBox.setChecked(true);
        holder.checkBox.setVisibility(View.VISIBLE);
      } else {
        holder.checkBox.setChecked(false);
        // INVISIBLE rather than GONE keeps the row layout the same whether or not it is checked.
        holder.checkBox.setVisibility(View.INVISIBLE);
      }
      holder.fileIcon.setVisibility(8);
    } else {
      String memo = file.getNameDecoded();
      holder.bottomText.setText(memo);
      holder.bottomText.setVisibility("".equals(memo) ? View.GONE : View.VISIBLE);
      if (file.isFolder()) {
        holder.fileIcon.setImageResource(
            ResourceHelper.getFolderIconId(file.getPath(), file.isLocalEntry()));
        holder.folderButton.setVisibility(View.VISIBLE);
        holder.radioButton.setVisibility(View.INVISIBLE);
      } else {
        holder.fileIcon.setImageResource(
            ResourceHelper.getItemIconId(file.getParentPath(), ItemStatus.NOMAL));
        String path = file.getPath();
        holder.fileIcon.setTag(path);
        if (FileTypes.isImageFile(file.getParentPath())) {
          Drawable image = this.thumbLoader.load(path, new ThumbnailSetter(this));
          if (image != null) {
            holder.fileIcon.setImageDrawable(image);
          } else {
            holder.fileIcon.setImageResource(R.drawable.icon_image);
          }
        }
        holder.folderButton.setVisibility(View.GONE);
        holder.radioButton.setVisibility(View.VISIBLE);
      }
      if (FileTypes.isImageFile(file.getParentPath())) {
        // Images can be picked several at a time, so they get a check-box look; other files get a
        // radio look, matching updateSelection's single pick for PDFs and slides.
        holder.radioButton.setButtonDrawable(R.drawable.ic_check_button);
      } else {
        holder.radioButton.setButtonDrawable(R.drawable.ic_radio_button);
      }
      holder.radioButton.setChecked(file.isHidden());
      holder.radioButton.setOnClickListener(new PositionClickListener(this, position));
    }
    // A new listener on every bind keeps the position correct for recycled views.
    convertView.setOnClickListener(new DebouncedPositionClickListener(this, position));
    return convertView;
  }
}
