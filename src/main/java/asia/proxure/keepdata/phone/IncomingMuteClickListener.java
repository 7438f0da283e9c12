/*
 * Mute toggle on the call screen. The button's Boolean tag holds the next action. The icon and
 * sendMute follow that tag, and the tag is then flipped so the next tap does the opposite.
 */
package asia.proxure.keepdata.phone;

import android.view.View;

import jp.co.nsw.appnow.R;

/**
 * ミュートボタンクリック時のイベントリスナ<br/>
 * 
 */
class IncomingMuteClickListener implements View.OnClickListener {

	final PbIncomingActivity incomingActivity;

	IncomingMuteClickListener(PbIncomingActivity incomingActivity) {
		this.incomingActivity = incomingActivity;
	}

	@Override
	public void onClick(View v) {
		// ミュート可能時はミュートをかける/かけられない場合は解除
		boolean enabledMute = (Boolean) incomingActivity.muteButton.getTag();

		// UI更新
		if (enabledMute) {
			// The tag must already hold a Boolean before the first tap; true shows the mute icon
			// and sends mute on, false shows unmute and sends it off.
			incomingActivity.muteButton.setImageResource(R.drawable.ic_ippbx_mute_on);
		} else {
			incomingActivity.muteButton.setImageResource(R.drawable.ic_ippbx_unmute_on);
		}

		// ミュート実行
		this.incomingActivity.phoneSdk.sendMute(enabledMute);

		// フラグを反転
		incomingActivity.muteButton.setTag(!enabledMute);
	}

}
