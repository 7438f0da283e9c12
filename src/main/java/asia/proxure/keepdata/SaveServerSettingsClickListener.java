/*
 * Copies the SettingServerDialog fields into a SubscriberInfo, stores it with
 * StorageManager.updateFileRecord(..., true), then finishes the dialog. The mapping is: login
 * server address to email, login port to count, server address to url, server port to level, proxy
 * checkbox to flag (1 or 0), proxy address to sort, proxy port to limit, proxy id to owner, proxy
 * password to host.
 */
package asia.proxure.keepdata;

import android.view.View;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;

class SaveServerSettingsClickListener implements View.OnClickListener {
  final SettingServerDialog dialog;

  SaveServerSettingsClickListener(SettingServerDialog settingserverdialog)
  {
    this.dialog = settingserverdialog;
  }

  @Override
  public void onClick(View view)
  {
    SubscriberInfo subscriberinfo = new SubscriberInfo();
    subscriberinfo.setEmail(dialog.loginServerIpEdit.getText().toString());
    String loginPort = dialog.loginServerPortEdit.getText().toString();
    // Each empty port field stores 0, and "8080" is stored as 8080. Any other non-numeric text
    // makes Integer.parseInt throw NumberFormatException before anything is saved, so the dialog
    // stays open.
    if (!"".equals(loginPort))
      subscriberinfo.setCount(Integer.parseInt(loginPort));
    else
      subscriberinfo.setCount(0);
    subscriberinfo.setUrl(dialog.serverIpEdit.getText().toString());
    String serverPort = dialog.serverPortEdit.getText().toString();
    if (!"".equals(serverPort))
      subscriberinfo.setLevel(Integer.parseInt(serverPort));
    else
      subscriberinfo.setLevel(0);
    subscriberinfo.setFlag(dialog.useProxyCheck.isChecked() ? 1 : 0);
    subscriberinfo.setSort(dialog.proxyIpEdit.getText().toString());
    String proxyport = dialog.proxyPortEdit.getText().toString();
    if (!"".equals(proxyport))
      subscriberinfo.setLimit(Integer.parseInt(proxyport));
    else
      subscriberinfo.setLimit(0);
    subscriberinfo.setOwner(dialog.proxyIdEdit.getText().toString());
    subscriberinfo.setHost(dialog.proxyPassEdit.getText().toString());
    new StorageManager(dialog).updateFileRecord(subscriberinfo, true);
    this.dialog.finish();
  }
}
