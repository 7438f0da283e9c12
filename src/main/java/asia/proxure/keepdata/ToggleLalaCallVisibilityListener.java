/*
 * Shows rgLalaCall while its checkbox is checked and sets it GONE when unchecked, so the group
 * takes no layout space then.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CompoundButton;

class ToggleLalaCallVisibilityListener implements CompoundButton.OnCheckedChangeListener
  
{
  final SettingView settingView;

  ToggleLalaCallVisibilityListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
  {
    settingView.rgLalaCall.setVisibility(flag ? View.VISIBLE : View.GONE);
  }
}
