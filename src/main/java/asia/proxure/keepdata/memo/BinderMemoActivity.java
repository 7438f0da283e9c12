/*
 * Screen for creating, viewing and editing one memo inside a binder. onCreate reads OPEN_MODE and
 * the binder name from the intent, builds the header, then runs setupViews and bindClickListeners
 * in that order, and for any mode other than 0 either closes on an oversized local file or shows a
 * progress dialog and starts a MemoLoadThread. Mode 0 opens straight into the edit layout; other
 * modes start in the view layout until switchToEditMode. The save button's enabled state serves as
 * the unsaved-text flag that handleBack checks, and binderChanged decides whether the binder name
 * is returned to the caller.
 */
package asia.proxure.keepdata.memo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.FileSendHelper;
import asia.proxure.keepdata.FileType;
import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.nsw.appnow.R;

@SuppressLint("NewApi")
public class BinderMemoActivity extends BaseActivity implements TextWatcher {
	AppBean appBean;
	private ActionBarHelper headerBar;
	private TextView binderNameView;
	EditText memoEdit;
	TextView memoView;
	String tagName = "BinderMemoActivity";
	ShareServerClient shareClient = null;
	final Handler handler = new Handler();
	ProgressDialog progressDialog = null;
	int count = 0;
	// Opening mode.
	int openMode = 0;
	// Current binder name.
	String binderName = "";
	boolean initialFlag = true;
	/**
	 * Set when the binder picker returns a different name; handleBack then returns RESULT_OK with
	 * CURR_BINDER_NAME.
	 */
	boolean binderChanged = false;
	String draft = "";
	private ImageButton saveButton ;

	/**
	 * fileName, localPath, folderId and permission are read from the extras only when openMode is
	 * 4; deleteFile builds its FileInfo from these fields.
	 */
	String fileName = "";
	String timestamp = "";
	String localPath = "";
	String folderId = "";
	
	String permission = "0";
	
	final Runnable loadTask=new MemoSaveDoneRunnable(this);

	final Runnable saveTask=new SaveErrorToastRunnable(this);

	/**
	 * Single-entry popup with action id 999; MemoReloadListener handles the choice.
	 */
	final void showCloseMenu(View v) {
		// Prepare menu items.
		List items=new ArrayList();
		FileAction item=new FileAction();
		item.setActionId(999);
		item.setTitle(getString(R.string.btn_com_close));
		items.add(item);
		// Show menu on the button.
		PopupMenu menu = new PopupMenu(this,v);
		menu.setItems(items);
		menu.showDefault();
		menu.setListener(new MemoReloadListener(this));
	}

	/**
	 * Needs headerBar already created, and must run before bindClickListeners, which uses the
	 * saveButton and binderNameView assigned here.
	 */
	private void setupViews() {
		saveButton = headerBar.showLeftButton();
		saveButton.setImageResource(R.drawable.ic_save);
		// Starts disabled; afterTextChanged enables it once the memo has text.
		saveButton.setEnabled(false);
		// Binder name.
		binderNameView = (TextView) this.findViewById(R.id.tvSelectBinder);
		binderNameView.setText(binderName + " "+ getString(R.string.greater_than));
		binderNameView.setTextColor(getResources().getColor(R.color.links_blue));
		// Memo.
		memoEdit = (EditText) this.findViewById(R.id.etBinderMemo);
		memoView = (TextView) this.findViewById(R.id.tvBinderMemo);
		InputFilter[] filters = new InputFilter[1];
		// Caps memo input at 100000 characters.
		filters[0] = new InputFilter.LengthFilter(100000);
		memoEdit.setFilters(filters);
		memoEdit.addTextChangedListener(this);

		LinearLayout etLayout = (LinearLayout) this.findViewById(R.id.llEditMode);
		LinearLayout vwLayout = (LinearLayout) this.findViewById(R.id.llViewMode);
		// Mode 0 shows the edit layout; every other mode shows the read-only view and locks the
		// binder name in grey.
		switch (openMode) {
		case 0:
			vwLayout.setVisibility(View.GONE);
			etLayout.setVisibility(View.VISIBLE);
			break;
		default:
			vwLayout.setVisibility(View.VISIBLE);
			etLayout.setVisibility(View.GONE);
			binderNameView.setEnabled(false);
			binderNameView.setTextColor(Color.GRAY);
			memoView.setVisibility(View.VISIBLE);
			memoEdit.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Swaps the view layout for the edit layout; focus is requested first so the implicit
	 * soft-keyboard request targets the editor.
	 */
	final void switchToEditMode() {
		LinearLayout tmpLayout;
		tmpLayout = (LinearLayout) this.findViewById(R.id.llEditMode);
		tmpLayout.setVisibility(View.VISIBLE);
		tmpLayout = (LinearLayout) this.findViewById(R.id.llViewMode);
		tmpLayout.setVisibility(View.GONE);
		memoView.setVisibility(View.GONE);
		memoEdit.setVisibility(View.VISIBLE);

		memoEdit.requestFocus();
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(memoEdit, InputMethodManager.SHOW_IMPLICIT);// 显示键盘

	}

	/**
	 * Each button gets its own listener object holding this activity.
	 */
	private void bindClickListeners() {
		// Save.(保存，戻る)
		saveButton.setOnClickListener(new SaveClickListener2(this));
		binderNameView.setOnClickListener(new BinderMemoAttachListener(this));
		// Edit.
		((Button) findViewById(R.id.btnEdit)).setOnClickListener(new BinderMemoEditListener(this));
		// Delete.
		((Button) findViewById(R.id.btnDelete)).setOnClickListener(new BinderMemoRefreshListener(this));
		// Duplicate.
		((Button) findViewById(R.id.btnFukuSei)).setOnClickListener(new BinderMemoDuplicateListener(this));
		// Copy.
		((Button) findViewById(R.id.btnCopy)).setOnClickListener(new ActivityCopyClickListener(this));
		// Day.
		((Button) findViewById(R.id.btnDateDay)).setOnClickListener(new InsertFirstTemplateListener(this));
		// Time.
		((Button) findViewById(R.id.btnTime)).setOnClickListener(new InsertSecondTemplateListener(this));
		// File.
		((Button) findViewById(R.id.btnFile)).setOnClickListener(new OpenShareFolderListener(this));
	}

	final String buildMemoText(){
		//Create a new file name,or reuse the old one.
		String subTitle=openMode==2 ? fileName.substring(0, 35) : CommonUtils.buildUniqueName("mem");
		//Get contents.
		String contents=memoEdit.getText().toString();
		String subValue="";
		if(contents.length()>256) {
			subValue = contents.substring(0, 256);
		} else {
			subValue = contents;
		}
		return subTitle+CommonUtils.urlEncode(subValue);
	}
	
	/**
	 * An enabled save button means there is text, so the dispose confirm with code 10 is shown and
	 * MemoResultCallback handles the answer; otherwise the result is set and the activity is
	 * popped from ActivityStack.
	 */
	final void handleBack() {
		if(saveButton.isEnabled()) {
			//If there is contents in the edit input area,show save confirm.
			DialogHelper dialog=new DialogHelper(this);
			dialog.setListener(new MemoResultCallback(this));
			dialog.showDisposeConfirm(10);
		} else {
			//Return to the memo list.
			if(binderChanged) {
				Intent i=new Intent();
				i.putExtra("CURR_BINDER_NAME",binderName);
				setResult(RESULT_OK,i);
			} else {
				setResult(RESULT_CANCELED);
			}
			ActivityStack.pop(tagName,BinderMemoActivity.this);
		}
	}
	
	final void deleteFile() {
		//Check network.
		if(!DialogHelper.isNetworkConnected(this)) {
			//If network error occurred, exiting.
			DialogHelper.showNetworkError(this);
			return;
		}
		//Delete the memo file.
		FileInfo fiNew=new FileInfo();
		fiNew.setType(FileType.FILE);
		fiNew.setFullPath(folderId);
		fiNew.setParentPath(fileName);
		fiNew.setFlag(permission);
		FileSendHelper helper=new FileSendHelper(this);
		List items=new ArrayList();
		items.add(fiNew);
		helper.execute(items, 7);
		helper.setListener(new MemoConfirmCallback(this));
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		// In mode 4 the save button is left as it is; otherwise it tracks whether the editor is
		// empty.
		if(openMode != 4) {
			if(!"".equals(arg0.toString())) {
				saveButton.setEnabled(true);
			} else {
				saveButton.setEnabled(false);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			// Request 0 is the binder picker and request 1 the file attach picker; cancelled
			// results are ignored.
			switch (requestCode) {
			case 0:
				if(data!=null) {
					String name=data.getStringExtra("CURR_BINDER_NAME");
					//Check if binder has changed.
					if(!binderName.equals(name)) {
						binderChanged=true;
						binderName=name;
						binderNameView.setText(binderName+" "+getString(R.string.greater_than));					
					}
				}
				break;
			case 1:
				if (data != null) {
					// Get the file name,and attach the link to the memo.
					String fileName = data.getStringExtra("ATTACH_FILE_PATH");
					// The attached path is inserted at the cursor rather than appended.
					int start = this.memoEdit.getSelectionStart();
					memoEdit.getText().insert(start, fileName);
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UIの生成
		Window window = getWindow();
		// 请求自定义标题
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bindermemoview);

		Bundle extras = getIntent().getExtras();
		openMode = extras.getInt("OPEN_MODE");
		binderName = extras.getString("CURR_BINDER_NAME");
		// Creation time in epoch milliseconds, kept as a string.
		timestamp = String.valueOf(new Date().getTime());
		if (openMode == 4) {
			fileName = extras.getString("FILE_NAME");
			localPath = extras.getString("LOCAL_PATH");
			folderId = extras.getString("FOLDERID");
			permission = extras.getString("PERMISSION");
		}
		headerBar = new ActionBarHelper(window);
		// Non-new modes set the edit title resource and then clear the title text.
		if (openMode != 0) {
			headerBar.setTitleRes(R.string.bindermemo_title_edit_memo, true);
			headerBar.setTitle("");
		} else {
			headerBar.setTitleRes(R.string.binder_new_note, true);
		}
		headerBar.setListener(new MemoViewClickDelegate(this));
		appBean = (AppBean) getApplication();
		this.tagName = this.getClass().getSimpleName();

		shareClient = new ShareServerClient(this);
		setupViews();
		bindClickListeners();

		if (openMode != 0) {
			// An oversized local file is refused with a toast and the screen is popped without
			// loading.
			if (FileUtils.isLargeFile(localPath)) {
				Toast.makeText(this, R.string.fileOverSize, Toast.LENGTH_LONG).show();
				ActivityStack.pop(tagName, BinderMemoActivity.this);
			} else {
				// The progress dialog cannot be cancelled by the user while MemoLoadThread runs.
				this.progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_open), true, false);
				MemoLoadThread thread = new MemoLoadThread(this);
				thread.start();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Clears the in-memory draft and deletes everything under the app's temp path before the
		// base teardown.
		draft = "";
		// Delete temporary files.
		CommonUtils.deleteContents(appBean.getTempPath());
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed and routed through handleBack, so text in the editor leads to the
		// dispose confirm first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			result=true;
		} else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
