/*
 * Confirmation step of the clear-data flow: deletes upload items and then call history, passing -1
 * to each delete call. It finishes by calling clearAllData on the parent listener's settingView.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import asia.proxure.keepdata.db.StorageManager;

class ClearDataConfirmListener implements DialogInterface.OnClickListener
{
  final ClearDataClickListener2 parent;

  ClearDataConfirmListener(ClearDataClickListener2 clearDataClickListener2)
  {
    this.parent = clearDataClickListener2;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    StorageManager storageManager = new StorageManager(parent.settingView);
    storageManager.deleteUploadItem(-1);
    // A second StorageManager is created for the call-history delete instead of reusing the first.
    storageManager = new StorageManager(parent.settingView);
    storageManager.deleteCallHistory(-1);
    parent.settingView.clearAllData();
  }
}
