/*
 * Lists memo binders from the share server and lets the user filter, rename and delete them.
 * onCreate wires the title bar, search bar and list, then calls loadBinders, which reuses one
 * progress dialog and starts a BinderLoadThread; any non-cancelled result from another activity
 * triggers the same reload. Deletion goes through a network check and a confirm dialog, and
 * deleteFolder removes a binder tree depth-first, posting refreshTask through the handler created
 * with the activity. filterItems reads the items field and replaces only the adapter's contents,
 * leaving items unchanged.
 */
package asia.proxure.keepdata.memo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.BaseListActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileActionHandler;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.SelectableListAdapter;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

@SuppressWarnings({ "rawtypes"})
public class BinderListActivity extends BaseListActivity {
	String path="";
	BinderAdapter adapter=null;
	List items=null;
	FileInfo selectedItem=null;
	ShareServerClient shareClient=null;
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	final Runnable loadTask = new BinderListRefresher(this);
	final Runnable moveTask = new BinderErrorTask(this);
	final Runnable refreshTask = new BinderRefreshTask(this);
	LinearLayout searchBar;
	EditText searchEdit;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		//Enable custom title.
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		//Set layout.
		setContentView(R.layout.chat_content_list);
		//Set title.
		ActionBarHelper bar = new ActionBarHelper(window);
		bar.setTitleRes(R.string.binder_title_binders, true);
		bar.setListener(new BinderViewActionListener(this));
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		searchBar=(LinearLayout)findViewById(R.id.searchBar);
		ImageButton searchShowButton=bar.showLeftButton();
		searchShowButton.setImageResource(R.drawable.ic_btn_search);
		searchShowButton.setOnClickListener(new BinderSearchShowListener(this,imm));
		searchEdit=(EditText)findViewById(R.id.searchEditText);
		searchEdit.setOnEditorActionListener(new BinderSearchEditorListener(this,imm));
		((Button)findViewById(R.id.btnCancel)).setOnClickListener(new BinderSearchClearListener(this,imm));
		shareClient=new ShareServerClient(this);
		listView=getListView();
		listView.setItemsCanFocus(true);

		loadBinders();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode!=RESULT_CANCELED) {
			loadBinders();
		}
	}
	
	// Reuses an existing progress dialog instead of stacking a second one, but starts a new load
	// thread on every call.
	final void loadBinders() {
		//Show progress dialog.
		if(progressDialog==null) {
			progressDialog=DialogHelper.showNetProgress(this);
		}
		//Start load thread.
		BinderLoadThread thread=new BinderLoadThread(this);
		thread.start();
	}
	
	void showHomeMenu(View v) {
		//Prepare menu items.
		List items=new ArrayList();
		FileAction item=new FileAction();
		// The single entry uses action id 999, the same id the close and back menus of the memo
		// screens use.
		item.setActionId(999);
		item.setTitle(getString(R.string.btn_com_home));
		items.add(item);
		//Show menu on the button.
		PopupMenu menu = new PopupMenu(this,v);
		menu.setItems(items);
		menu.showDefault();
		menu.setListener(new BinderErrorListener(this));
	}
	
	@SuppressLint("DefaultLocale")
	void filterItems(String filterText) {
		if(items!=null) {
			List filteredItems=new ArrayList();
			for(Object obj:items) {
				FileInfo fi=(FileInfo)obj;
				if(fi.getParentPath().toLowerCase().indexOf(filterText.toLowerCase())>=0) {
					filteredItems.add(fi);
				}
			}
			adapter.setItems(filteredItems);
			adapter.notifyDataSetChanged();
		}
	}
	
	// Stops before the confirm dialog when offline; the delete itself is left to
	// BinderDialogListener, which receives the item.
	final void deleteItem(FileInfo item) {
		//Check network.
		if(!DialogHelper.isNetworkConnected(this)) {
			//If network error occurred, exiting.
			DialogHelper.showNetworkError(this);
			return;
		}
		final FileInfo fi=item;
		//Show confirm dialog.
		DialogHelper dialog=new DialogHelper(this);
		dialog.setListener(new BinderDialogListener(this, fi));
		dialog.showDeleteConfirm(item.getParentPath(), 9);		
	}
	
	final void deleteFolder(String fullPath) {
		// Lists entries under fullPath with status code 2; a folder entry's name has
		// /FOLDER/.MEMO. replaced by /MEMOCAT/.MEMO. before recursing into it, and children are
		// deleted before their parent.
		for(CommFolderStatusHDP db:(List<CommFolderStatusHDP>)shareClient.matchesStatusCode(fullPath,2).getItems()) {
			//Check if the item is a folder.
			if(db.isFolder()) {
				//Delete subfolder.
				String subFolderPath=db.getResourceName().replaceFirst("/FOLDER/.MEMO.","/MEMOCAT/.MEMO.");
				deleteFolder(subFolderPath);
			} else {
				shareClient.deleteFile(db.getResourceName(), true);
			}
		}
		//Delete target folder.
		shareClient.deleteFile(fullPath, true);
		// Every recursive call posts refreshTask, so a binder with one subfolder triggers two
		// refreshes.
		handler.post(refreshTask);
	}

	void renameItem(FileInfo item) {
		//Check network.
		if(!DialogHelper.isNetworkConnected(this)) {
			//If network error occurred, exiting.
			DialogHelper.showNetworkError(this);
		} else {
			//Rename the file.
			FileActionHandler helper=new FileActionHandler(this);
			// The rename dialog receives the items field and the /MEMOCAT/.MEMO. prefix; the
			// listener is attached after the dialog is shown.
			helper.showRenameDialog(items, item, "/MEMOCAT/.MEMO.");
			helper.setListener(new BinderListCallback(this));
		}
	}

	void showItemMenu(FileInfo fi) {
		// Action ids 6 and 7 label rename and delete; this local list shadows the items field and
		// is what BinderItemMenuListener receives along with fi.
		List items=new ArrayList();
		FileAction item=new FileAction();
		item.setActionId(6);
		item.setTitle(getString(R.string.popMenu_rename));
		items.add(item);
		item=new FileAction();
		item.setActionId(7);
		item.setTitle(getString(R.string.log_delete));
		items.add(item);
		SelectableListAdapter adapter=new SelectableListAdapter(this,items);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(fi.getParentPath());
		dlg.setAdapter(adapter, new BinderItemMenuListener(this, items, fi));
		dlg.create().show();
	}
}
