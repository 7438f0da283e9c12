/*
 * Click handler that opens SettingView's function picker with argument true; nothing else happens
 * here.
 */
package asia.proxure.keepdata;

import android.view.View;

class SetOptionTrueClickListener implements View.OnClickListener
  
{
  final SettingView settingView;

  SetOptionTrueClickListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onClick(View view)
  {
    settingView.showFunctionPicker(true);
  }
}
