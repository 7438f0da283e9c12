/*
 * Saves the radio choice from an album page dialog as the image-quality setting when a dialog
 * button is clicked.
 */
package asia.proxure.keepdata;

import android.content.DialogInterface;

/**
 * 選択されたラジオボタンを設定に反映する
 * 
 */
class AlbumRadioClickListener implements DialogInterface.OnClickListener {
	
	final AlbumPageView view;

	AlbumRadioClickListener(AlbumPageView dlg) {
		view = dlg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Comes back as -1 when no button is checked, and that value is stored unchanged.
		int option = view.qualityGroup.getCheckedRadioButtonId();
		view.settings.setImageQuality(option);
	}
}
