/*
 * Opens CreateDeviceIdDialog with the extra MODE set to 1, but only when DialogHelper reports a
 * network connection. Without a connection it shows the network error and starts nothing.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.view.View;

class CreateDeviceIdClickListener implements View.OnClickListener
  
{
  final SettingView settingView;

  CreateDeviceIdClickListener(SettingView settingview)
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
      Intent intent = new Intent(settingView, asia.proxure.keepdata.CreateDeviceIdDialog.class);
      intent.putExtra("MODE", 1);
      settingView.startActivity(intent);
      return;
    }
  }
}
