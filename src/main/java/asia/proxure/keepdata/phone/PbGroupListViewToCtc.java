/*
 * Lists share ranges in a plain ListView. Passing null to setShareRangeList starts
 * ShareRangeLoadThread behind a progress dialog after a network check. Passing a list creates the
 * adapter and item-click listener the first time, and on later calls only replaces the adapter's
 * data and refreshes it.
 */
package asia.proxure.keepdata.phone;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

import asia.proxure.keepdata.DialogHelper;

import java.util.List;

public class PbGroupListViewToCtc extends ListView {
	List busyoList = null;
	List pbGroupList = null;
	ShareRangeAdapter shareRangeAdapter = null;
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	int requestId = 0;
	ShareRangeListener searchListener = null;
	Context context = null;
	
	public PbGroupListViewToCtc(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setCacheColorHint(Color.TRANSPARENT);
		setItemsCanFocus(true);
	}

	private void getBusyoList() {
		if ( !DialogHelper.isNetworkConnected(context) ){
			DialogHelper.showNetworkError(context);
		} else {
			// An existing dialog is reused, so repeated load requests do not stack progress
			// dialogs.
			if ( progressDialog == null ) {
				progressDialog = DialogHelper.showNetProgress(context);
			}
			new ShareRangeLoadThread(this).start();
		}
	}
	public List getPbGroupList() {
		return pbGroupList;
	}	

	public void setOnPbSearchListener(ShareRangeListener l) {
		searchListener = l;
	}
	
	public void setShareRangeList(List pbRangeList) {
		// ホスト情報（共有範囲リスト）取得済みかチェック
		if ( pbRangeList == null ) {
			// ホスト情報未取得時は取得する
			getBusyoList();
		} else {
			// If either the view or this field lacks an adapter, a new one is built and the click
			// listener is set with it.
			if (getAdapter() == null || shareRangeAdapter == null) {
				shareRangeAdapter = new ShareRangeAdapter(this, context, pbRangeList);
				setOnItemClickListener(new ShareRangeClickListener(this));
				setAdapter(shareRangeAdapter);
			} else {
				shareRangeAdapter.setShareRanges(pbRangeList);
				shareRangeAdapter.notifyDataSetChanged();
			}
		}
	}

	final Runnable loadRunnable = new ShareRangeResultTask(this);
}
