/*
 * Thread body that calls unregister(false) on a new ShareServerClient built with the application
 * context, keeping that call off the caller's thread.
 */
package asia.proxure.keepdata;

import asia.proxure.shareserver.ShareServerClient;

class ShareServerStartThread extends Thread {
  final SettingView settingView;

  ShareServerStartThread(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void run()
  {
    new ShareServerClient(settingView.getApplicationContext()).unregister(false);
  }
}
