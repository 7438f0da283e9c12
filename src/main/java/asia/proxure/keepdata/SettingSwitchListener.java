/*
 * Saves each toggle of the switch at once through settings.setAutoLock, passing the new checked
 * state.
 */
package asia.proxure.keepdata;

import android.widget.CompoundButton;

class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
  final SettingView settingView;

  SettingSwitchListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
  {
    settingView.settings.setAutoLock(flag);
  }
}
