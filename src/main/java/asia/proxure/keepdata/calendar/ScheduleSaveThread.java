/*
 * Saves the input view's schedule on a background thread, stores the server's result code, and
 * posts refreshRunnable to the handler.
 */
package asia.proxure.keepdata.calendar;

import asia.proxure.shareserver.ShareServerClient;

class ScheduleSaveThread extends Thread
{
	final ScheduleInputView inputView;
	
	ScheduleSaveThread(ScheduleInputView inputView) {
		super();
		this.inputView = inputView;
	}
	
	@Override
	public void run()
	{
		ShareServerClient client = new ShareServerClient(inputView);

		// 予定を保存する
		if (inputView.openMode != 0)
		{
			inputView.resultCode = client.saveScheduleAt(inputView.baseStart, inputView.schedule);
		}
		else
		{
			inputView.resultCode = client.saveSchedule(inputView.schedule);
		}
		
		inputView.handler.post(inputView.refreshRunnable);
	}
}
