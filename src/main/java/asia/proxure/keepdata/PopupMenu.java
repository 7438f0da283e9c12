/*
 * Popup window that lists items just below an anchor view, right-aligned with it. Callers set the
 * items and a listener, then call showDefault or showMenu. showMenu builds a new ListView with
 * SelectableListAdapter on every call, sizes the window and sends item clicks through
 * PopupItemClickListener and keys through PopupKeyListener.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import jp.co.nsw.appnow.R;

public class PopupMenu extends PopupWindow {
    /**
     * The context argument is unused; the context is taken from the anchor.
     */
    public PopupMenu(Context context, View anchor) {
        super(anchor);
        this.keyListener = new PopupKeyListener(this);
        this.anchor = anchor;
        this.context = anchor.getContext();
    }
    PopupItemSelectedListener listener;

    private List items;

    private View.OnKeyListener keyListener;

    private final View anchor;

    private final Context context;

    /**
     * Multiplies dp by the display density and rounds; the context must be an Activity or the cast
     * fails. For example, 200 dp at density 1.5 gives 300 px.
     */
    private int dpToPixels(Context context2, int dpValue) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context2).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.round(metrics.density * ((float)dpValue));
    }
    private void showAtAnchor(int popWidth) {
        int[] parentLocation = new int[2];
        this.anchor.getLocationInWindow(parentLocation);
        // Lines up the popup's right edge with the anchor's right edge, directly below the anchor.
        // For example, an anchor at x 400 and 80 wide with a 300 px popup puts the popup at x 180.
        super.showAtLocation(this.anchor, 0, (parentLocation[0]+ this.anchor.getWidth())-popWidth, parentLocation[1]+ this.anchor.getHeight());
    }
    public void showDefault() {
        this.showMenu(200, 14.0f);
    }
    public void showMenu(int width, float textSize) {
        super.setAnimationStyle(android.R.style.Animation_Dialog);
        super.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.popmenu_bg));
        ListView view = new ListView(this.context);
        view.setCacheColorHint(0);
        super.setContentView(view);
        super.setWidth(this.dpToPixels(this.context, width));
        // -2 is LayoutParams.WRAP_CONTENT, so the height follows the list.
        super.setHeight(-2);
        SelectableListAdapter adapter = new SelectableListAdapter(this.context, this.items);
        adapter.setTextSize(textSize);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new PopupItemClickListener(this));
        view.setOnKeyListener(this.keyListener);
        super.setFocusable(true);
        super.setTouchable(true);
        super.setOutsideTouchable(false);
        this.showAtAnchor(super.getWidth());
    }
    public void setListener(PopupItemSelectedListener listener) {
        this.listener = listener;
    }
    public void setItems(List items) {
        this.items = items;
    }
}
