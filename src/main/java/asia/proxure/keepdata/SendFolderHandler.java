/*
 * Self-rescheduling handler: each message deletes expired directories under the send folder on
 * external storage, then posts message 0 again an hour later through HandleService.serviceHandler.
 */
package asia.proxure.keepdata;

import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;

/**
 * 送信フォルダー処理タイマー
 * 
 *
 */
class SendFolderHandler extends Handler{

	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		
		//一重起動防止
		HandleService.serviceHandler.removeMessages(0);
		
		String mStorage = CommonUtils.getExternalStoragePath() + "AppNow!";
		String dirPath = mStorage + "/" + "send";
		
		CommonUtils.deleteExpiredDirs(dirPath,1);

		//1時間タイマー設定(ミリ秒単位)
		HandleService.serviceHandler.sendEmptyMessageDelayed(0, 3600000);
		
		AppLog.logInfo("HandleService.class", "mSendFolderHandlerを実行する !");

	}
}
