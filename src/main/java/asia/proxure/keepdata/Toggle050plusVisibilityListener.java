/*
 * Shows rg050plus while its checkbox is checked and sets it GONE when unchecked, so the group
 * takes no layout space then.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.CompoundButton;

class Toggle050plusVisibilityListener implements CompoundButton.OnCheckedChangeListener
  
{
  final SettingView settingView;

  Toggle050plusVisibilityListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
  {
    settingView.rg050plus.setVisibility(flag ? View.VISIBLE : View.GONE);
  }
}
