/*
 * Shows rgSmartalk while its checkbox is checked and sets it GONE when unchecked, so the group
 * takes no layout space then.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CompoundButton;

class ToggleSmartalkVisibilityListener implements CompoundButton.OnCheckedChangeListener
  
{
  final SettingView settingView;

  ToggleSmartalkVisibilityListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
  {
    settingView.rgSmartalk.setVisibility(flag ? View.VISIBLE : View.GONE);
  }
}
