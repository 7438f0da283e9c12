/*
 * Handles the login button: checks external storage, clears offline data when large files are
 * supported, and fills a SubscriberInfo from the form. When the required fields are present, it
 * saves the record and shows the privacy notice; otherwise an input-error dialog names one missing
 * field.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.view.View;

import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.SubscriberInfo;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

/**
 * ログイン処理を実行する
 * 
 */
class LoginSubmitClickListener implements View.OnClickListener {

	final LoginView view;

	LoginSubmitClickListener(LoginView dlg) {
		view = dlg;
	}

	/**
	 * 「ログイン」ボタンクリック
	 */
	@Override
	public void onClick(View v) {
        if (CommonUtils.isExternalStorageMounted() == false) {
    		view.showErrorDialog();
    		return;
        }
        if(CarrierSettings.supportsLargeFiles) {
			OfflineService.clearAll();
        }

		/* サブスクライバーにID・パスワードを登録する */
		SubscriberInfo subscrb = new SubscriberInfo();
		
		// Empty means nothing is missing; when several fields are empty, the last failing check
		// names the field, so the ID wins over the company.
		String check = "";
		// The same switch as LoginView's: without the separate company row, the ID field holds "ID@company".
		if(!CarrierSettings.hasExtendedFeatures()) {
			String address = view.userField.getText().toString();
			if ("".equals(address) == true) {
				check = view.getString(R.string.set_id);
			} 
			// Splits on the last @, e.g. "taro@acme" gives kana "taro" and name "acme", and
			// "a@b@c" gives "a@b" and "c"; with no @ the whole text becomes the kana and no name
			// is set.
			int pos = address.lastIndexOf("@");
			if(pos == -1) {
				subscrb.setKana(address);
			}
			else {
				subscrb.setName(address.substring(pos + 1));
				subscrb.setKana(address.substring(0, pos));
			}
		}
		else {
			//会社名チェック
			if ("".equals(view.corpField.getText().toString()) == true) {
				check = view.getString(R.string.set_corp);
			}
			
			//ID必須チェック
			if ("".equals(view.userField.getText().toString()) == true) {
				check = view.getString(R.string.set_id);
			}
			
			subscrb.setName(view.corpField.getText().toString());
			subscrb.setKana(view.userField.getText().toString());
		}
		
		// 入力エラーの表示
		if (!"".equals(check)) {
			new AlertDialog.Builder(view)
			.setTitle(R.string.input_error_title)
			.setMessage(view.getString(R.string.err_message_empty, check))
			.setPositiveButton(R.string.btn_com_ok, null)
			.show();
		}
		else {
			// The password is stored only after validation passes, in the subscriber's address
			// field.
			subscrb.setAddress(view.passwordField.getText().toString());
			
			StorageManager ukiokubari = new StorageManager(view);
			ukiokubari.saveFileRecord(subscrb, 1, false, false);

			view.showPrivacyNotice(false, false);
		}
	}
}
