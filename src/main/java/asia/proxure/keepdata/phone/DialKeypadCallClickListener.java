/*
 * Handles the dial keypad's call action. When no call is active or the current call is on hold, it
 * opens the incoming-call screen with the typed number wrapped in a PhoneBookItem, passes the
 * keypad activity to ActivityStack.pop, and then records the number in the call history. In any
 * other call state the tap does nothing.
 */
package asia.proxure.keepdata.phone;

import android.content.Intent;
import android.view.View;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.PhoneBookItem;

/**
 * 発信ボタンアクションリスナ<br />
 * 
 */
class DialKeypadCallClickListener implements ActionListener {

	final PbDialKeypadActivity activity;

	DialKeypadCallClickListener(PbDialKeypadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(View view) {
		// 電話状態に応じて処理へ遷移
		if (this.activity.sdk.getCallState() == CallState.NOCALL
				|| this.activity.sdk.getCallState() == CallState.ONHOLD) {
			Intent intent = new Intent(activity, PbIncomingActivity.class);
			PhoneBookItem data = new PhoneBookItem();
			data.setPhoneNumber1(this.activity.numberText.getText().toString());
			intent.putExtra("PB_DATA", data);
			activity.startActivity(intent);
			ActivityStack.pop(this.getClass().getSimpleName(), activity);

			// 発信履歴追加
			PrefStore prefs = new PrefStore(this.activity);
			// History is written only when parseFlag on the call-log setting returns false, and it
			// uses the number already copied into data.
			if (!prefs.parseFlag(prefs.getFuncCallLog())) {
				StorageManager sm = new StorageManager(this.activity);
				sm.addCallHistory(data.getPhoneNumber1(), "", "7");
			}
		}
	}

}
