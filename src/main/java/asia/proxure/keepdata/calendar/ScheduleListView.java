/*
 * ListView of the schedules for one chosen day. loadSchedules records the date and, unless the
 * calendar-function flag is set, shows a progress dialog and starts ScheduleFetchThread; with the
 * flag set it shows an empty list. setSchList builds the adapter and the item and menu listeners
 * the first time, and later only swaps the data. buildRows gives the popup actions for one event,
 * openInputView launches ScheduleInputView with a mode derived from the event, and requestDelete
 * stores the event in selectedSchedule before asking to confirm. Fields are package-private so the
 * helper threads, runnables and listeners can share them.
 */
package asia.proxure.keepdata.calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CalendarEvent;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleListView extends ListView
{

	Context context;

	private PrefStore dataStore = null;

	List schedules = null;

	public boolean loading = false;

	ScheduleListAdapter adapter = null;

	ProgressDialog progressDialog = null;

	final Handler handler = new Handler();

	Calendar selectedDate;

	int loadCount = 0;

	ShareServerClient scheduleService = null;

	final Runnable refreshRunnable = new ScheduleListLoadedRunnable(this);

	CalendarEvent selectedSchedule = null;

	final Runnable showListRunnable = new ScheduleListRetryRunnable(this);


	public ScheduleListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        /* データ保存先を取得 */
		this.dataStore = new PrefStore(context);

        scheduleService = new ShareServerClient(context);

        setItemsCanFocus(true);
        // An empty footer view is added once at construction.
        addFooterView(new View(context));
    }

    List buildRows(final CalendarEvent sch) {
		List rows = new ArrayList();

		// Reserved events get two actions, ids 5 (edit label) and 7 (delete label); others get
		// only id 5, labelled edit or display depending on edit permission.
		if(sch.isReserved()) {
			FileAction desktop = new FileAction();
			desktop.setActionId(5);
			desktop.setTitle(ResourceHelper.getEditMenuLabel(context, false));
			rows.add(desktop);

			FileAction mail = new FileAction();
			mail.setActionId(7);
			mail.setTitle(ResourceHelper.getDeleteActionLabel(context));
			rows.add(mail);
		} else {
			FileAction edit = new FileAction();
			edit.setActionId(5);
			if(sch.isEditPermitted()) {
				edit.setTitle(ResourceHelper.getEditMenuLabel(context, false));
			} else {
				edit.setTitle(ResourceHelper.getDisplayMenuLabel(context, false));
			}
			rows.add(edit);
		}
		return rows;
	}

	final void openInputView(CalendarEvent selectedSchedule) {

		if(!DialogHelper.isNetworkConnected(context)) {
			//ネットワークにつながっていない場合
			DialogHelper.showNetworkError(context);
			return;
		}

		// Mode 4 is the default and is always kept when the calendar-function flag is set;
		// otherwise reserved events open in mode 2 and edit-permitted ones in mode 3.
		int openMode = 4;

		if(!dataStore.parseFlag(dataStore.getFuncCalendar())) {
			if(selectedSchedule.isReserved()) {
				openMode = 2;
			} else if(selectedSchedule.isEditPermitted()) {
				openMode = 3;
			}
		}

		Intent intent = new Intent(context, ScheduleInputView.class);
		intent.putExtra("OPEN_MODE", openMode);
		intent.putExtra("SCH_DATA", selectedSchedule);
		((Activity) context).startActivityForResult(intent, 8);
	}

	final void requestDelete(CalendarEvent selectedSchedule) {

		if(!DialogHelper.isNetworkConnected(context)) {
			//ネットワークにつながっていない場合
			DialogHelper.showNetworkError(context);
			return;
		}

		// Stored so ScheduleDateSelectListener knows which event the confirmation refers to.
		this.selectedSchedule = selectedSchedule;
		DialogHelper confirmDialog = new DialogHelper(context);
		confirmDialog.setListener(new ScheduleDateSelectListener(this));
		confirmDialog.showDeleteConfirm(this.selectedSchedule.getEventDetail(),
	    		5);
	}

	final void setSchList(List schList) {
		// Both adapters must exist to reuse them; otherwise the adapter and listeners are built
		// and attached once.
		if(getAdapter() != null && adapter != null) {
			adapter.setSchedules(schList);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ScheduleListAdapter(this, context, schList);
			setOnItemClickListener(new ScheduleItemClickListener(this));
	        adapter.setMenuListener(new ScheduleMenuListener(this));
	        setAdapter(adapter);
		}
	}

	/**
    * 指定日のスケジュールを読み込む
    */
   public void loadSchedules(Calendar target){
	   this.selectedDate = target;

	   if(!dataStore.parseFlag(dataStore.getFuncCalendar())) {
		   // Reuses a progress dialog that is already showing rather than stacking a second one.
		   if(progressDialog == null) {
			   this.progressDialog = DialogHelper.showNetProgress(context);
		   }
		   Thread loadThread = new ScheduleFetchThread(this);
		   loadThread.start();
	   } else {
		   // With the flag set, no fetch runs and the list is cleared to empty.
		   schedules = new ArrayList();
		   setSchList(schedules);
	   }
   }

   public List getSchList()
   {
	   return schedules;
   }

}
