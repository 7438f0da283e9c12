/*
 * Drives a window's custom title bar. setTitleAndMenu installs the actionbar layout as the
 * window's custom title, sets the title text with the default icon and can turn the third image
 * button into a menu button. The show*Button methods find a button in that layout by id, make it
 * visible and return it for the caller to set up. A menu click passes through
 * ActionBarMenuClickListener to whatever ActionBarListener is registered when the click happens.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.nsw.appnow.R;

public class ActionBarHelper {
    public ActionBarHelper(Window win) {
        this.listener = null;
        this.window = win;
    }
    /**
     * Read by ActionBarMenuClickListener on each click; while null, menu clicks do nothing.
     */
    ActionBarListener listener;

    private Window window;

    public ImageButton showLeftButton() {
        ImageButton button = (ImageButton)this.window.findViewById(R.id.image_button1);
        button.setVisibility(View.VISIBLE);
        return button;
    }
    public void setTitleRes(int stringId, boolean showMenu) {
        this.setTitleAndMenu(this.window.getContext().getString(stringId), showMenu);
    }

    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String str) {
        this.setTitleWithIcon(str, R.drawable.titleicon);
    }
    public void setTitleWithIcon(String str, int iconId) {
        TextView tv = (TextView)this.window.findViewById(R.id.tvBarTitle);
        tv.setText(str);
        tv.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }
    public void setTitleAndMenu(String str, boolean showMenu) {
        // This installs the layout that holds the title text and all three image buttons, and the
        // findViewById lookups in the other methods need it.
        this.window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar);
        this.setTitle(str);
        // The menu button is made visible even when showMenu is false; the flag only decides
        // whether it gets the icon and the click handler.
        ImageButton button = this.showMenuButton();
        if(showMenu){
            button.setVisibility(View.VISIBLE);
            button.setImageResource(R.drawable.ic_menu_more_light);
            button.setOnClickListener(new ActionBarMenuClickListener(this));
        }
    }
    public ImageButton showRightButton() {
        ImageButton button = (ImageButton)this.window.findViewById(R.id.image_button2);
        button.setVisibility(View.VISIBLE);
        return button;
    }
    public ImageButton showMenuButton() {
        ImageButton button = (ImageButton)this.window.findViewById(R.id.image_button3);
        button.setVisibility(View.VISIBLE);
        return button;
    }
}
