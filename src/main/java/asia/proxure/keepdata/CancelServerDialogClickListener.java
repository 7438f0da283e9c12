/*
 * Button handler that closes SettingServerDialog by calling finish(), without saving any of its
 * fields.
 */
package asia.proxure.keepdata;

import android.view.View;

class CancelServerDialogClickListener implements View.OnClickListener {
  final SettingServerDialog dialog;

  CancelServerDialogClickListener(SettingServerDialog settingserverdialog)
  {
    this.dialog = settingserverdialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.finish();
  }
}
