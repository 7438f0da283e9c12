/*
 * Receives the folder list for the schedule input screen. It stores the list, then closes the
 * screen if the calendar-function flag is set. Otherwise it fills the three share-target spinners
 * from the folder names and preselects each spinner at the folder whose id matches the schedule's
 * matching share target.
 */
package asia.proxure.keepdata.calendar;

import android.widget.ArrayAdapter;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.ResultListener;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.List;

class FolderListCallback implements ResultListener {
	final ScheduleInputView inputView;
	
	FolderListCallback(ScheduleInputView inputView) {
		this.inputView = inputView;
	}

	/**
	 * Plain status codes are ignored; only the list callback does work.
	 */
	@Override
	public void onStatus(int code) {
		
	}

	@Override
	public void onStatusWithList(int code, List folders) {
		// 公開範囲リスト選択肢フィールド
		inputView.busyoList = folders;
		
		PrefStore pref = new PrefStore(inputView.getApplicationContext());
		if( pref.parseFlag(pref.getFuncCalendar()) ){
			// フラグが立っている場合は画面終了
			inputView.setResult(ScheduleInputView.RESULT_OK);
			ActivityStack.pop(getClass().getSimpleName(), inputView);
		}
		else {
			// スピナー設定値
			String[] busyos = new String[folders.size() + 1];	// 空欄分足しておく
			busyos[0] = "";
			int i, pos1 = 0, pos2 = 0, pos3 = 0;
			
			for (i = 0; i < folders.size(); i++) {
				busyos[i + 1] = ((CommFolderStatusHDP) folders.get(i)).getName();
				// Matching uses equals on the folder id, so a null id throws. When several folders
				// share an id, the last one wins.
				if (((CommFolderStatusHDP) folders.get(i)).getFolderId().equals(inputView.schedule.getShareTarget1())) {
					pos1 = i + 1;
				}
				if (((CommFolderStatusHDP) folders.get(i)).getFolderId().equals(inputView.schedule.getShareTarget2())) {
					pos2 = i + 1;
				}
				if (((CommFolderStatusHDP) folders.get(i)).getFolderId().equals(inputView.schedule.getShareTarget3())) {
					pos3 = i + 1;
				}
			}
			
			// One adapter backs all three spinners, so they list the same choices.
			ArrayAdapter<String> busyoAdapter = new ArrayAdapter<String>(inputView, android.R.layout.simple_spinner_item, busyos);
			busyoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			inputView.busyo1Spinner.setAdapter(busyoAdapter);
			inputView.busyo2Spinner.setAdapter(busyoAdapter);
			inputView.busyo3Spinner.setAdapter(busyoAdapter);
			
			inputView.busyo1Spinner.setSelection(pos1);
			// Each chosen position is also stored on the input view, next to the spinner's own
			// selection.
			inputView.busyo1Position = pos1;
			inputView.busyo2Spinner.setSelection(pos2);
			inputView.busyo2Position = pos2;
			inputView.busyo3Spinner.setSelection(pos3);
			inputView.busyo3Position = pos3;
		}
	}
}
