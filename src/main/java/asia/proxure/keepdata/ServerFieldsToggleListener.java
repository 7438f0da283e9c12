/*
 * After a click, enables or disables the four proxy fields of SettingServerDialog (address, port,
 * id, password) to match useProxyCheck. Enabled and focusable-in-touch-mode are always set
 * together, so disabled fields neither accept input nor take focus on touch.
 */
package asia.proxure.keepdata;

import android.view.View;

class ServerFieldsToggleListener implements View.OnClickListener {
  final SettingServerDialog dialog;

  ServerFieldsToggleListener(SettingServerDialog settingserverdialog)
  {
    this.dialog = settingserverdialog;
  }

  @Override
  public void onClick(View view)
  {
    // The checkbox state is read when the click arrives; a CompoundButton toggles before its click
    // listener runs, so a listener on useProxyCheck itself sees the new state.
    if (!this.dialog.useProxyCheck.isChecked())
    {
      this.dialog.proxyIpEdit.setEnabled(false);
      this.dialog.proxyIpEdit.setFocusableInTouchMode(false);
      this.dialog.proxyPortEdit.setEnabled(false);
      this.dialog.proxyPortEdit.setFocusableInTouchMode(false);
      this.dialog.proxyIdEdit.setEnabled(false);
      this.dialog.proxyIdEdit.setFocusableInTouchMode(false);
      this.dialog.proxyPassEdit.setEnabled(false);
      this.dialog.proxyPassEdit.setFocusableInTouchMode(false);
    }
    else
    {
      this.dialog.proxyIpEdit.setEnabled(true);
      this.dialog.proxyIpEdit.setFocusableInTouchMode(true);
      this.dialog.proxyPortEdit.setEnabled(true);
      this.dialog.proxyPortEdit.setFocusableInTouchMode(true);
      this.dialog.proxyIdEdit.setEnabled(true);
      this.dialog.proxyIdEdit.setFocusableInTouchMode(true);
      this.dialog.proxyPassEdit.setEnabled(true);
      this.dialog.proxyPassEdit.setFocusableInTouchMode(true);
    }
  }
}
