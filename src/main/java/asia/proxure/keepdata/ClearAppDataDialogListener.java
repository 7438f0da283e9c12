/*
 * On confirmation, removes from SettingPrefs the key "." plus the title of each enabled FileAction
 * in SettingView.functionList. It then sets btnClearApp enabled only if the prefs still hold
 * entries, and dismisses the dialog.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import asia.proxure.keepdata.db.SettingPrefs;
import jp.co.nsw.appnow.R;

class ClearAppDataDialogListener implements DialogInterface.OnClickListener {
  final SettingView settingView;
  private final AlertDialog dialog;

  ClearAppDataDialogListener(SettingView settingview, AlertDialog alertdialog)
  {
    super();
    this.settingView = settingview;
    this.dialog = alertdialog;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int j)
  {
    SettingPrefs prefs = new SettingPrefs(settingView.getApplicationContext());
    for (int i = 0; i < settingView.functionList.size(); i++)
    {
      // Items that are not enabled are skipped, so their stored entries survive and can keep the
      // button enabled.
      FileAction menuItem = (FileAction)settingView.functionList.get(i);
      if (menuItem.isEnabled())
        prefs.remove("." + menuItem.getTitle());
    }
    Button button = (Button)settingView.findViewById(R.id.btnClearApp);
    // Queried after all removals so the button state matches what is left to clear.
    boolean enabled = prefs.hasEntries();
    if (!enabled)
      button.setEnabled(false);
    else
      button.setEnabled(true);
    dialog.dismiss();
  }
}
