/*
 * Saves the checkbox state straight into SettingView.settings through setDownloadLog on every
 * change, with no confirmation step.
 */
package asia.proxure.keepdata;

import android.widget.CompoundButton;

class SettingCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  final SettingView settingView;

  SettingCheckChangeListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    this.settingView.settings.setDownloadLog(checked);
  }
}
