/*
 * Dialog button callback that keeps a SettingView reference and does nothing when clicked.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

class IgnoreDialogListener implements DialogInterface.OnClickListener {
  final SettingView settingView;

  IgnoreDialogListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int i)
  {
  }
}
