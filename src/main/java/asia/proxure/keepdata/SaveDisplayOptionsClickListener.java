/*
 * When the dialog button is clicked, saves two radio-group choices from SettingView into its
 * settings. For caller-name display, rbCallDisp1 maps to 0, rbCallDisp2 to 1, and any other state,
 * including no selection, to 2.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

import jp.co.nsw.appnow.R;

class SaveDisplayOptionsClickListener implements DialogInterface.OnClickListener {
	final SettingView settingView;

	SaveDisplayOptionsClickListener(SettingView settingview) {
		this.settingView = settingview;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (settingView.rgCallerNameDisp.getCheckedRadioButtonId() == R.id.rbCallDisp1)
			settingView.settings.setIncomingNameDisp(0);
		else if (settingView.rgCallerNameDisp.getCheckedRadioButtonId() == R.id.rbCallDisp2)
			settingView.settings.setIncomingNameDisp(1);
		else
			settingView.settings.setIncomingNameDisp(2);
		// Position follows the same 0/1/2 mapping and is saved even while rgDispPosition is
		// hidden, using whatever button it currently has checked.
		if (settingView.rgDispPosition.getCheckedRadioButtonId() == R.id.rbDispPosition1)
			settingView.settings.setDispPosition(0);
		else if (settingView.rgDispPosition.getCheckedRadioButtonId() == R.id.rbDispPosition2)
			settingView.settings.setDispPosition(1);
		else
			settingView.settings.setDispPosition(2);
	}
}
