/*
 * Click handler that delegates directly to SettingView.showCallMethodDialog, with no checks of its
 * own.
 */
package asia.proxure.keepdata;

import android.view.View;

class OpenDialogClickListener implements View.OnClickListener {
  final SettingView settingView;

  OpenDialogClickListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onClick(View view)
  {
    settingView.showCallMethodDialog();
  }
}
