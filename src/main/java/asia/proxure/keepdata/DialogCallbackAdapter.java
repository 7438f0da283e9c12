/*
 * DialogResultListener that reacts only to onDialogChoice. It forwards the dialog and chosen index
 * to SettingView.showResetConfirm when built with flag true, and otherwise to showClearConfirm.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.widget.TextView;

class DialogCallbackAdapter implements DialogResultListener {
  final SettingView settingView;
  /**
   * Fixed at construction; it decides which confirmation onDialogChoice opens.
   */
  private final boolean isReset;

  DialogCallbackAdapter(SettingView settingview, boolean flag)
  {
    this.settingView = settingview;
    this.isReset = flag;
  }

  @Override
  public void onItemChecked(int menuitemindex, boolean flag)
  {
  }

  @Override
  public void onDialogChoice(AlertDialog alertdialog, int i)
  {
    if (isReset)
      settingView.showResetConfirm(alertdialog, i);
    else
      settingView.showClearConfirm(alertdialog, i);
  }

  @Override
  public void onNameConfirmed(String name, boolean valid, TextView errorView)
  {
  }
}
