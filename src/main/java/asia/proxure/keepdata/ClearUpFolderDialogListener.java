/*
 * For each enabled FileAction in SettingView.functionList, builds a ShareFolderPath with the
 * action id as index, mode 1 and an empty path, and stores it with
 * StorageManager.updateFolderEntry. After the loop, btnClearUpFolder is enabled only if
 * hasPendingFolder still reports true, and then the dialog is dismissed.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import asia.proxure.keepdata.db.ShareFolderPath;
import asia.proxure.keepdata.db.StorageManager;
import jp.co.nsw.appnow.R;

class ClearUpFolderDialogListener implements DialogInterface.OnClickListener {
  final SettingView settingView;
  private final AlertDialog dialog;

  ClearUpFolderDialogListener(SettingView settingview, AlertDialog alertdialog)
  {
    super();
    this.settingView = settingview;
    this.dialog = alertdialog;
  }

  @Override
  public void onClick(DialogInterface dialoginterface, int j)
  {
    for (int i = 0; i < settingView.functionList.size(); i++)
    {
      FileAction menuItem = (FileAction)settingView.functionList.get(i);
      if (menuItem.isEnabled())
      {
        ShareFolderPath shareFolderPath = new ShareFolderPath();
        shareFolderPath.setIndex(menuItem.getActionId());
        shareFolderPath.setMode(1);
        shareFolderPath.setPath("");
        // A fresh StorageManager is opened for each enabled item.
        StorageManager manager = new StorageManager(settingView);
        manager.updateFolderEntry(shareFolderPath);
      }
    }
    Button button = (Button)settingView.findViewById(R.id.btnClearUpFolder);
    // Queried only after the loop, so the button state reflects every update made above.
    boolean enabled = (new StorageManager(settingView)).hasPendingFolder();
    if (!enabled)
      button.setEnabled(false);
    else
      button.setEnabled(true);
    dialog.dismiss();
  }
}
