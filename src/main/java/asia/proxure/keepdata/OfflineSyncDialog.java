/*
 * Asks the user to confirm an offline sync with OK and Cancel buttons. OfflineService is marked as
 * refreshing from onCreate until onDestroy.
 */
package asia.proxure.keepdata;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import jp.co.nsw.appnow.R;

public class OfflineSyncDialog extends BaseActivity {

	String tag = "OfflineSyncDialog";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//ダイアログ以外の領域タップでダイアログを閉じる機能を禁止する設定
		setContentView(R.layout.offline_sync_dialog);
		if (Build.VERSION.SDK_INT >= 11){
			//API Level >= 11(v3.0)のみ有効
			setFinishOnTouchOutside(false);
		}

		//refresh中にする
		OfflineService.setRefreshing(true);

		tag = getClass().getSimpleName();

		Button okbutton = (Button) findViewById(R.id.offline_sync_ok);
		Button cancelbutton = (Button) findViewById(R.id.offline_sync_cancel);
		okbutton.setOnClickListener(new SyncDialogOkListener(this));
		cancelbutton.setOnClickListener(new SyncDialogCancelListener(this));
	}

	@Override
	protected void onDestroy() {
		// Clears the flag set in onCreate, so the refreshing state is released whichever button or
		// key closes the dialog.
		OfflineService.setRefreshing(false);
		super.onDestroy();
	}

	@Override
	/**
	 * バックキーを押した際の処理上書き
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		//バックキーの制御
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the dialog through ActivityStack in place of the default handling.
			ActivityStack.pop(tag, this);//Activityを破棄
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
