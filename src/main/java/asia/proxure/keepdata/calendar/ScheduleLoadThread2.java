/*
 * Background thread that sends selectedSchedule to scheduleService.updateSchedule, stores the
 * returned code in loadCount and posts showListRunnable to the handler.
 */
package asia.proxure.keepdata.calendar;

class ScheduleLoadThread2 extends Thread {
	final ScheduleListView listView;
	
	ScheduleLoadThread2(ScheduleListView listView) {
		super();
		this.listView = listView;
	}

	@Override
	public void run() {
		// 予定を更新する
		listView.loadCount = listView.scheduleService.updateSchedule(listView.selectedSchedule);
		listView.handler.post(listView.showListRunnable);
	}
}
