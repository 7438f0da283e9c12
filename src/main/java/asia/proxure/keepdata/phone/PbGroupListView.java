/*
 * Shows phonebook groups in expandable sections: personal first, then one section per department,
 * then company-wide last. getPhonebookGroupList either starts GroupListLoadThread or, when the
 * PBookAndGroup flag is set, uses an empty list. setPbgList sorts groups into the sections,
 * creating the adapter once and later only swapping its data. openGroupEditor launches
 * PbGroupEditActivity with an open mode, and deletePbGroup asks for confirmation first.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderItem;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

public class PbGroupListView extends ExpandableListView {
	PrefStore prefs = null;
	List busyoList = null;
	List pbGroupList = null;
	PbGroupListAdapter adapter = null;	
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	int requestId = 0;
	PbGroupActionListener searchListener = null;
	Context context = null;
	FolderItem selectedGroup = null;
	
	public PbGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		prefs = new PrefStore(context);
		setCacheColorHint(Color.TRANSPARENT);
		setItemsCanFocus(true);
		setGroupIndicator(null);
	}

	final void openGroupEditor(FolderItem fi){
		if ( !DialogHelper.isNetworkConnected(context) ){
			DialogHelper.showNetworkError(context);
		} else {
			// 4 opens read-only, 3 opens another user's group
			int openMode = 4;
			// Editing is offered only when the PBookAndGroup flag is off. A manageable group opens
			// in mode 2, otherwise a shared one opens in mode 3, and anything else stays
			// read-only.
			if ( !prefs.parseFlag(prefs.getFuncPBookAndGroup()) ) {
				if ( fi.canManage() ) {
					openMode = 2;
				} else if ( fi.isShared() ) {
					openMode = 3;
				}
			}
			Intent intent = new Intent(context, PbGroupEditActivity.class);
			intent.putExtra("OPEN_MODE", openMode);
			// The department list is attached before the item is serialized into the extra, and
			// the result returns under request code 7.
			fi.setBusyoList(busyoList);
			intent.putExtra("PBG_DATA", fi);
			((Activity)context).startActivityForResult(intent, 7);
		}
	}

	final void deletePbGroup(FolderItem fi){
		if ( !DialogHelper.isNetworkConnected(context) ){
			DialogHelper.showNetworkError(context);
		} else {
			// Kept so the confirmation listener can tell which group the answer applies to.
			selectedGroup = fi;
			DialogHelper dialog = new DialogHelper(context);
			dialog.setListener(new GroupRefreshListener(this));
			dialog.showDeleteConfirm(fi.getName(), 4);
		}
	}
	
	final void getPhonebookGroupList() {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
		} else {
			if (!prefs.parseFlag(prefs.getFuncPBookAndGroup())) {
				if (progressDialog == null) {
					progressDialog = DialogHelper.showNetProgress(context);
				}
				new GroupListLoadThread(this).start();
			} else {
				// With the flag set nothing is fetched. An empty list plus a non-null department
				// list lets setPbgList build empty sections instead of calling back into this
				// method.
				pbGroupList = new ArrayList();
				getBusyoList();
				setPbgList(pbGroupList);
			}
			// The listener is notified at once, even when the load thread has only just been
			// started.
			if (searchListener != null) {
				searchListener.onLoadDone();
			}
		}
	}
	
	public List getBusyoList() {
		if ( busyoList == null ) {
			busyoList = new ArrayList();
		}
		return busyoList;
	}	

	public List getPbGroupList() {
		return pbGroupList;
	}	

	public void setOnPbSearchListener(PbGroupActionListener l) {
		searchListener = l;
	}

	/**
	 * A null list or missing departments starts a fresh load instead of building sections.
	 */
	public void setPbgList(List pbGroupList) {
		// ホスト情報（部署リスト）取得済みかチェック
		if ( pbGroupList == null || busyoList == null ) {
			// ホスト情報未取得時は取得する
			getPhonebookGroupList();
		} else {
			// groups and children are parallel lists, holding each section's title and its items.
			// With two departments, index 0 is personal, 1 and 2 are the departments, and 3 is
			// company-wide.
			List groups = new ArrayList();
			List children = new ArrayList();

			groups.add(context.getString(R.string.share_range_personal));
			children.add(new ArrayList());
			for (int idx = 0; idx < busyoList.size(); idx++) {
				groups.add(context.getString(R.string.group_name_prefix,
						((CommFolderStatusHDP) busyoList.get(idx)).getName()));
				children.add(new ArrayList());
			}
			groups.add(context.getString(R.string.share_range_kigyou));
			children.add(new ArrayList());

			for (int i = 0; i < pbGroupList.size(); i++) {
				FolderItem fi = (FolderItem) pbGroupList.get(i);

				if ("0".equals(fi.getShareRange())) {
					((List) children.get(0)).add(fi);
				} else if ("1".equals(fi.getShareRange())) {
					// 部署のグループ情報
					for (int ii = 0; ii < busyoList.size(); ii++) {
						// A department group goes into the section right after its department's
						// index. A group whose department id matches no department is left out, as
						// are range codes other than "0", "1" and "2".
						if (fi.getBusyoId().equals(
								((CommFolderStatusHDP) busyoList.get(ii))
										.getFolderId())) {
							((List) children.get(ii + 1)).add(fi);
						}
					}
				} else if ("2".equals(fi.getShareRange())) {
					// 全社のグループ情報
					((List) children.get(children.size() - 1)).add(fi);
				}
			}

			// The adapter and its click and row-menu listeners are set up only the first time;
			// later calls reuse it and refresh.
			if (getAdapter() == null || adapter == null) {
				adapter = new PbGroupListAdapter(this, context, groups, children);
				setOnChildClickListener(new GroupChildClickListener(this));
				adapter.setRowMenuListener(new GroupChildMenuListener(this));
				setAdapter(adapter);
			} else {
				adapter.setGroups(groups, children);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	final Runnable loadRunnable = new GroupListResultTask(this);
	final Runnable refreshRunnable = new GroupDeleteResultTask(this);
}
