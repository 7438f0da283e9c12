/*
 * Click handler that opens SettingView's function picker with argument false; nothing else happens
 * here.
 */
package asia.proxure.keepdata;

import android.view.View;

class SetOptionFalseClickListener implements View.OnClickListener {
  final SettingView settingView;

  SetOptionFalseClickListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onClick(View view)
  {
    settingView.showFunctionPicker(false);
  }
}
