/*
 * Shows the description view while the compound button is checked and sets it to GONE when
 * unchecked, so the hidden view takes no layout space rather than leaving a blank gap.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final TextView descView;
    final DialogHelper helper;

    VisibilityToggleListener(DialogHelper helper, TextView descView) {
        this.helper = helper;
        this.descView = descView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.descView.setVisibility(View.VISIBLE);
        } else {
            this.descView.setVisibility(View.GONE);
        }
    }
}
