/*
 * Opens SettingView's update-password dialog only when DialogHelper reports a network connection.
 * Otherwise it shows the network error and opens nothing.
 */
package asia.proxure.keepdata;

import android.view.View;

class ShowAfterAuthClickListener implements View.OnClickListener {
  final SettingView settingView;

  ShowAfterAuthClickListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onClick(View view)
  {
    if (!DialogHelper.isNetworkConnected(settingView))
    {
      DialogHelper.showNetworkError(settingView);
    } else
    {
      settingView.showUpdatePasswordDialog();
      return;
    }
  }
}
