/*
 * Callback for the title bar's menu button, given the clicked view.
 */
package asia.proxure.keepdata;

import android.view.View;

public interface ActionBarListener {
    public abstract void onActionClick(View view);
}
