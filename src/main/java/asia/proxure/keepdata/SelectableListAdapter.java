/*
 * Draws FileAction rows with an optional icon, a title, an optional path line and an optional
 * checkbox. Rows whose action is not visible are dimmed and reported to the list as disabled, so
 * they take no clicks. When checkboxes are shown, each click goes through RowCheckListener, which
 * updates the action and calls selectionListener. Text size, color, check mode and detail display
 * are set through setters and only apply to rows drawn afterwards, since no setter refreshes the
 * list.
 */
package asia.proxure.keepdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.nsw.appnow.R;

public class SelectableListAdapter extends BaseAdapter {
    private CheckVisibility checkVisibility;
    private LayoutInflater inflater;
    private List<? extends FileAction> rows;
    private int textColor;
    private float textSize;
    private boolean showDetail;
    /**
     * Package-private so RowCheckListener can read it; it may be null, which RowCheckListener
     * checks before calling.
     */
    SelectionListener selectionListener;

    /**
     * Defaults: checkboxes hidden, text size 20, a fixed text color and no detail line.
     */
    public SelectableListAdapter(Context context, List<? extends FileAction> rows) {
        this.checkVisibility = CheckVisibility.GONE;
        this.textSize = 20.0f;
        this.textColor = -16777216;
        this.showDetail = false;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rows = rows;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCheckVisibility(CheckVisibility checkVisibility) {
        this.checkVisibility = checkVisibility;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Turning detail on also sets the text size to 18, overriding an earlier setTextSize; turning
     * it off leaves the size as it is, and a later setTextSize still wins.
     */
    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
        if (showDetail) {
            this.textSize = 18.0f;
        }
    }

    @Override
    public final int getCount() {
        return this.rows.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the ID, so IDs follow positions rather than items.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused, so the icon, detail line and colors below are set on every
        // bind to overwrite the previous row's values.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.dialog_list_row, null);
        } else {
            view = convertView;
        }
        FileAction action = (FileAction) this.rows.get(position);
        ImageView itemImage = (ImageView) view.findViewById(R.id.itemIcon);
        TextView itemNameView = (TextView) view.findViewById(R.id.itemName);
        itemNameView.setTextSize(this.textSize);
        itemNameView.setText(action.getTitle());
        if (action.getIcon() != null) {
            itemImage.setImageDrawable(action.getIcon());
            itemImage.setVisibility(View.VISIBLE);
        } else {
            itemImage.setVisibility(View.GONE);
        }
        TextView detailView = (TextView) view.findViewById(R.id.itemDetail);
        // The detail line is hidden when detail is off or the path is empty; a null path passes
        // this check and is passed to setText.
        if (!this.showDetail || "".equals(action.getPath())) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(action.getPath());
        }
        // Visible actions use the configured color and full icon alpha; others get a fixed dim
        // color and alpha 100 of 255.
        if (action.isVisible()) {
            itemImage.setAlpha(255);
            itemNameView.setTextColor(this.textColor);
            detailView.setTextColor(this.textColor);
        } else {
            itemImage.setAlpha(100);
            itemNameView.setTextColor(-7829368);
            detailView.setTextColor(-7829368);
        }
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // With GONE the box is hidden and made non-clickable; INVISIBLE and VISIBLE are handled
        // alike and leave the box's visibility as inflated.
        if (this.checkVisibility == CheckVisibility.GONE) {
            checkBox.setVisibility(View.GONE);
            checkBox.setClickable(false);
        } else {
            view.setFocusable(true);
            checkBox.setChecked(action.isEnabled());
            // A new listener on each bind ties the box to this row's action, replacing one left
            // from a recycled row.
            checkBox.setOnClickListener(new RowCheckListener(this, action));
        }
        return view;
    }

    /**
     * Matches the dimming in getView: rows whose action is not visible are disabled.
     */
    @Override
    public boolean isEnabled(int position) {
        return ((FileAction) this.rows.get(position)).isVisible();
    }
}
