/*
 * Each time a selection is made, stores the spinner's zero-based position unchanged through
 * settings.setCubeTop. When the selection is cleared, nothing changes.
 */
package asia.proxure.keepdata;

import android.view.View;
import android.widget.AdapterView;

class SettingSpinnerListener implements AdapterView.OnItemSelectedListener {
  final SettingView settingView;

  SettingSpinnerListener(SettingView settingview)
  {
    this.settingView = settingview;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.settingView.settings.setCubeTop(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterview)
  {
  }
}
