/*
 * Lists the memos of one binder and lets the user open, create, delete and search them. onCreate
 * reads the binder name and full path, wires the title and search bar, creates navStack and starts
 * loadNotes. There are two load paths: loadNotes starts a MemoSearchLoadThread and reloadNotes a
 * MemoListLoadThread, each reusing any progress dialog already shown; results from child screens
 * and back presses choose between them by inBinderFolder and navStack. Back walks navStack first,
 * then leaves the binder folder, and only then finishes, returning the binder name if it changed.
 */
package asia.proxure.keepdata.memo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.BaseListActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.FileOpener;
import asia.proxure.keepdata.FileSendHelper;
import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.SelectableListAdapter;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;
import asia.proxure.keepdata.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

@SuppressLint("NewApi")
public class BinderMemoListActivity extends BaseListActivity {

	ActionBarHelper titleBar;
	ImageButton searchButton;
	LinearLayout searchBar;
	EditText searchEdit;
	ListView listView;
	Button footerButton;
	MemoListAdapter noteAdapter;
	/**
	 * Set from a child screen's result; onKeyDown returns the binder name only when this is true.
	 */
	private boolean changed = false;
	String binderName = "";
	String binderFullPath = "";
	List notes = null;
	String currentFolder = "";
	/**
	 * When false, row 0 is the new-memo entry and back finishes the screen; when true, back first
	 * returns to loadNotes.
	 */
	boolean inBinderFolder = false;
	/**
	 * Stack of deeper levels; each back press removes the last entry and reloads.
	 */
	List navStack = null;
	ShareServerClient shareClient = null;
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	int counter = 0;
	ShareState shareResult = null;
	final Runnable openTask = new MemoListUpdater(this);
	final Runnable loadTask = new ErrorToastRunnable(this);
	// Message processor.
	@SuppressLint("HandlerLeak")
	Handler listHandler = new FileListHandler(this);

	void showNoteMenu(int index) {
		CommFolderStatusHDP stat = noteAdapter.getFolderStatus(index);
		List items = new ArrayList();
		FileAction item = new FileAction();
		// Action ids 5 and 7 label view and delete.
		item.setActionId(5);
		item.setTitle(getString(R.string.binder_view_note));
		items.add(item);
		item = new FileAction();
		item.setActionId(7);
		item.setTitle(getString(R.string.log_delete));
		items.add(item);
		SelectableListAdapter adapter = new SelectableListAdapter(this, items);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		String title = stat.getName();
		// Names of 35 or more characters lose their first 35, the prefix length buildMemoText
		// keeps in mode 2, and the rest is URL-decoded; a 40-character name keeps its last 5.
		if (title.length() >= 35) {
			title = title.substring(35);
		}
		dlg.setTitle(CommonUtils.urlDecode(title));
		dlg.setAdapter(adapter, new ItemMenuClickListener(this, items, index));
		dlg.create().show();
	}

	void showBackMenu(View v) {
		// Prepare menu items.
		List items = new ArrayList();
		FileAction item = new FileAction();
		item.setActionId(999);
		item.setTitle(getString(R.string.btn_com_back));
		items.add(item);
		// Show menu on the button.
		PopupMenu menu = new PopupMenu(this, v);
		menu.setItems(items);
		menu.showDefault();
		menu.setListener(new ListCallback(this));
	}

	/** Open memo views. */
	final void openNote(int pos) {
		// Outside the binder folder row 0 starts a new memo with OPEN_MODE 0 and request 0; any
		// other row is opened through FileOpener with code 5, the view action id.
		if (pos == 0 && !inBinderFolder) {
			Intent intent = new Intent(BinderMemoListActivity.this,
					BinderMemoActivity.class);
			intent.putExtra("OPEN_MODE", 0);
			intent.putExtra("CURR_BINDER_NAME", binderName);
			startActivityForResult(intent, 0);
		} else {
			CommFolderStatusHDP stat = noteAdapter.getFolderStatus(pos);
			FileInfo fi = new FileInfo();
			fi.fillFromFileStatus(stat, binderName);
			FileOpener opener = new FileOpener(this,
					(AppBean) this.getApplication());
			opener.openItem(fi, 5);
		}
	}

	/** Add "Read the front memo" button to file lists. */
	final void addReadFrontButton() {
		// The footer count check keeps the button from being added twice on repeated loads.
		if (listView.getFooterViewsCount() == 0) {
			footerButton = new Button(this);
			footerButton.setBackgroundResource(R.drawable.bg_list_item);
			footerButton.setTextColor(getResources().getColor(
					R.color.links_blue));
			footerButton.setGravity(Gravity.CENTER_VERTICAL);
			footerButton.setText(R.string.bindermemo_btn_read_front);
			footerButton.setPadding(6, 22, 6, 22);
			footerButton.setTypeface(footerButton.getTypeface(), Typeface.BOLD);
			listView.addFooterView(footerButton);
			footerButton.setOnClickListener(new RefreshClickListener(this));
		}
	}

	/** This method is called to delete a note of the binder. */
	final void deleteNote(int pos) {
		// Check network.
		if (!DialogHelper.isNetworkConnected(this)) {
			// If network error occurred, exiting.
			DialogHelper.showNetworkError(this);
			return;
		}
		CommFolderStatusHDP stat = noteAdapter.getFolderStatus(pos);
		String path = stat.getFullPath();
		// The parent path is the full path cut at its last slash, so /a/b/memo becomes /a/b; it
		// seeds the FileInfo before delete action 7 runs.
		path = path.substring(0, path.lastIndexOf("/"));
		FileInfo fi = new FileInfo();
		fi.fillFromFileStatus(stat, path);
		// Execute delete task.
		FileSendHelper helper = new FileSendHelper(this);
		List items = new ArrayList();
		items.add(fi);
		helper.execute(items, 7);
		helper.setListener(new RefreshStateListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if ((resultCode != RESULT_CANCELED) && (data != null)) {
			// The extra sets changed first, then a differing binder name forces it true.
			changed = data.getBooleanExtra("IS_BINDER_CHANGED", false);
			String name = data.getStringExtra("CURR_BINDER_NAME");
			// Check if binder has changed.
			if (!binderName.equals(name)) {
				changed = true;
				binderName = name;
			}
			// If in binder folder,get list.
			if (inBinderFolder) {
				reloadNotes();
			} else {
				loadNotes();
			}
		}
	}

	final void reloadNotes() {
		// Show progress dialog.
		if (progressDialog == null) {
			// Uses the network progress dialog, unlike loadNotes, which builds one through a
			// DialogHelper instance.
			progressDialog = DialogHelper.showNetProgress(this);
		}
		MemoListLoadThread thread = new MemoListLoadThread(this);
		thread.start();
	}

	public void loadNotes() {
		if (progressDialog == null) {
			DialogHelper dialog = new DialogHelper(this);
			progressDialog = dialog.showProgressDialog(0, false);
		}
		MemoSearchLoadThread thread = new MemoSearchLoadThread(this);
		thread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Enable custom title.
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		// Set layout.
		setContentView(R.layout.chat_content_list);
		Bundle extras = getIntent().getExtras();
		binderName = extras.getString("CURR_BINDER_NAME");
		binderFullPath = extras.getString("CURR_BINDER_FULLPATH");
		// title bar
		titleBar = new ActionBarHelper(window);
		titleBar.setTitleRes(R.string.binder_title_notes, true);
		titleBar.setListener(new ViewClickCallback(this));
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		searchBar=(LinearLayout)findViewById(R.id.searchBar);
		searchButton=titleBar.showLeftButton();
		searchButton.setImageResource(R.drawable.ic_btn_search);
		searchButton.setOnClickListener(new SearchOpenClickListener(this,imm));
		searchEdit=(EditText)findViewById(R.id.searchEditText);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this,imm));
		((Button)findViewById(R.id.btnCancel)).setOnClickListener(new SearchClearClickListener(this,imm));
		// Created before loadNotes and read on every back press.
		navStack = new ArrayList();
		shareClient = new ShareServerClient(this);
		listView = getListView();
		listView.setItemsCanFocus(true);
		// Update list.
		this.loadNotes();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// With two entries in navStack, two back presses empty it, each reloading; the next
			// leaves the binder folder if inside it, and only the one after that finishes.
			if (this.navStack.size() == 0) {
				if (inBinderFolder) {
					inBinderFolder = false;
					loadNotes();
				} else {
					// If access from a binder activity,add result.
					if (changed) {
						Intent i = new Intent();
						i.putExtra("CURR_BINDER_NAME", binderName);
						setResult(RESULT_OK, i);
					} else {
						setResult(RESULT_CANCELED);
					}
					// Pops through ActivityStack using the class's simple name as its tag.
					ActivityStack.pop(getClass().getSimpleName(), BinderMemoListActivity.this);
				}
			} else {
				this.navStack.remove(this.navStack.size() - 1);
				reloadNotes();
			}

			result=true;
		} else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
