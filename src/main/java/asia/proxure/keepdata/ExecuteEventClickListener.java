/*
 * Click handler that delegates directly to SettingView.showCallNameDispDialog, with no checks of
 * its own.
 */
package asia.proxure.keepdata;

import android.view.View;

class ExecuteEventClickListener implements View.OnClickListener {
  final SettingView settingView;

  ExecuteEventClickListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onClick(View view)
  {
    settingView.showCallNameDispDialog();
  }
}
