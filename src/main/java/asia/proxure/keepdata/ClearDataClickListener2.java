/*
 * Clear-data button handler. When StorageManager reports no upload items and no call history,
 * SettingView.clearAllData runs at once. Otherwise a yes/no dialog asks first, and only the yes
 * button continues through ClearDataConfirmListener.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

class ClearDataClickListener2 implements View.OnClickListener {
  final SettingView settingView;

  ClearDataClickListener2(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onClick(View view)
  {
    List uploadItems = new StorageManager(settingView).getUploadItems();
    List callHistory = new StorageManager(settingView).getCallHistory();
    if ((uploadItems.size() <= 0) && (callHistory.size() <= 0))
    {
      settingView.clearAllData();
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(settingView);
      // The no button is given a null listener, so it only closes the dialog and clears nothing.
      builder.setMessage(R.string.user_change).setPositiveButton(ResourceHelper.getYesButtonId(), new ClearDataConfirmListener(this)).setNegativeButton(ResourceHelper.getNoButtonId(), null).show();
    }
  }
}
