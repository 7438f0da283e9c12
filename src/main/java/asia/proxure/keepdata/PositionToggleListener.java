/*
 * Hides rgDispPosition while the toggle is checked and shows it while the toggle is unchecked, so
 * the position choices appear only in the unchecked state.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CompoundButton;

class PositionToggleListener implements CompoundButton.OnCheckedChangeListener {
  final SettingView settingView;

  PositionToggleListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
  {
    if (flag)
      settingView.rgDispPosition.setVisibility(View.GONE);
    else
      settingView.rgDispPosition.setVisibility(View.VISIBLE);
  }
}
