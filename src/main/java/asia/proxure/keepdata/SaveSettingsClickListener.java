/*
 * When the dialog is confirmed, writes call-type flags into CallTypePrefs, one string key per
 * checkbox in SettingView. A flag is written only when its checkbox is currently VISIBLE, so
 * hidden options keep their stored values. Four checkboxes also store a second key, their own key
 * plus "1", which records whether the second radio button of their group is selected.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;
import android.view.View;

import asia.proxure.keepdata.db.CallTypePrefs;
import jp.co.nsw.appnow.R;

class SaveSettingsClickListener implements DialogInterface.OnClickListener {
  final SettingView settingView;
  private final CallTypePrefs settings;

  SaveSettingsClickListener(SettingView settingview, CallTypePrefs calltypeprefs)
  {
    this.settingView = settingview;
    this.settings = calltypeprefs;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Visibility, not the checked state, decides whether a key is touched; an unchecked visible
    // box writes false.
    if (settingView.callStandardCheck.getVisibility() == View.VISIBLE)
      settings.setFlag("01", settingView.callStandardCheck.isChecked());
    if (settingView.callIpphoneCheck.getVisibility() == View.VISIBLE)
      settings.setFlag("07", settingView.callIpphoneCheck.isChecked());
    if (settingView.call050plusCheck.getVisibility() == View.VISIBLE)
    {
      settings.setFlag("02", settingView.call050plusCheck.isChecked());
      // Example: with rb050plus2 checked, "021" is set true, and any other choice, including none,
      // sets it false. It is written even when the box is unchecked and rg050plus is hidden.
      settings.setFlag("021", settingView.rg050plus.getCheckedRadioButtonId() == R.id.rb050plus2);
    }
    if (settingView.callMobileChoiceCheck.getVisibility() == View.VISIBLE)
      settings.setFlag("03", settingView.callMobileChoiceCheck.isChecked());
    if (settingView.callMobileChoice050Check.getVisibility() == View.VISIBLE)
      settings.setFlag("04", settingView.callMobileChoice050Check.isChecked());
    if (settingView.callSmartalkCheck.getVisibility() == View.VISIBLE)
    {
      settings.setFlag("05", settingView.callSmartalkCheck.isChecked());
      settings.setFlag("051", settingView.rgSmartalk.getCheckedRadioButtonId() == R.id.rbSmartalk2);
    }
    if (settingView.callRecorderCheck.getVisibility() == View.VISIBLE)
      settings.setFlag("08", settingView.callRecorderCheck.isChecked());
    if (settingView.callSipCheck.getVisibility() == View.VISIBLE)
    {
      settings.setFlag("06", settingView.callSipCheck.isChecked());
      settings.setFlag("061", settingView.rgSip.getCheckedRadioButtonId() == R.id.rbSip2);
    }
    if (settingView.lalaCallCheck.getVisibility() == View.VISIBLE)
    {
      settings.setFlag("09", settingView.lalaCallCheck.isChecked());
      settings.setFlag("091", settingView.rgLalaCall.getCheckedRadioButtonId() == R.id.rbLalaCall2);
    }
  }
}
