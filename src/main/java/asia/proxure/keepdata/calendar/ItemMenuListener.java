/*
 * Callback fired when a row's menu trigger is tapped, with that view and the row position.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;

public interface ItemMenuListener
{
    public abstract void onMenuClick(View v, int position);
}
