/*
 * Memo editor activity. onCreate reads the open mode, file name and source list, plus path,
 * folder, permission and parent for non-zero modes. It builds the header buttons and, for non-zero
 * modes, loads the file on MemoLoadThread behind a progress dialog unless the file is large. The
 * save button's enabled state, driven by afterTextChanged, serves as the unsaved-changes flag that
 * handleBackAction checks before leaving. Mode 4 makes the text read-only, and only mode 2 shows
 * the create button.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileUtils;
import asia.proxure.keepdata.util.PrefStore;

import jp.co.nsw.appnow.R;

/**
 * メモ生成画面
 *
 */
public class MemoView extends BaseActivity implements TextWatcher
{
	/**
	 * onCreate replaces this with the runtime simple class name; it identifies this screen to
	 * ActivityStack.pop.
	 */
	String tag = "MemoView";
	
	ActionBarHelper headerBar;	
	ImageButton saveButton;
	EditText messageEdit;
	
	private PrefStore settings = null;
	private ImageButton createButton;
	
	AppBean appBean;
	final Handler handler = new Handler();
	ProgressDialog progressDialog;
	int loadProgress = 0;
	int openMode = 0;
	
	
    // ファイル更新した際に利用
	boolean isReady = true;
	/**
	 * Baseline for change detection: text equal to savedText keeps save disabled.
	 */
	String savedText = "";
	String fileName = "";
	String localPath = "";
	String folderId = "";
	String permission = "0";	
	String parentFolder = "";
	private int fromListId = AlbumMode.DEFAULT;
	
	final Runnable loadTask = new MemoLoadedRunnable(this);
	final Runnable finishTask = new MemoErrorRunnable(this);
	
	@Override
    public void afterTextChanged(Editable aText) 
    {
	    AppLog.logDebug("AppNow", "After : "+aText.toString());
		    
		String str = aText.toString();
		
		// The save state is updated only outside mode 4, and only when the screen came from the
		// default list or the memo flag is off; otherwise typing leaves it unchanged. Example:
		// with savedText "abc", typing "abcd" enables save, and deleting back to "abc" or to ""
		// disables it.
		if(openMode != 4 && (fromListId == AlbumMode.DEFAULT || !DialogHelper.isFlagOn(settings.getFuncMemo()))){
			
			if("".equals(str)){
				saveButton.setEnabled(false);
				
			}else{
				
		    	if(str.equals(savedText)){
		    		saveButton.setEnabled(false);
		    		
		    	}else{
		    		saveButton.setEnabled(true);
		    	}
				
			}
			
		}
    }
 
    @Override
    public void beforeTextChanged(CharSequence aS, int aStart, int aCount, int aAfter)
    {
        AppLog.logDebug("AppNow", "Before : "+aS.toString());
    }
 
    @Override
    public void onTextChanged(CharSequence aS, int aStart, int aBefore, int aCount) 
    {
        AppLog.logDebug("AppNow", aS.toString());
    }
	

    /**
     * Activityを起動した際の初期処理
     */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();

        window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
        
        setContentView(R.layout.chat_detail_view);
        
        // 値を引き継ぐ
		Bundle extras = getIntent().getExtras();	
		// Without extras the screen pops itself before headerBar or the views exist.
		if(extras == null){
			 ActivityStack.pop(tag, this);
			return;
		}
		
		headerBar = new ActionBarHelper(window);
		headerBar.setTitleRes(R.string.editing_memo, true);
		headerBar.setListener(new MemoActionClickAdapter(this));
        
		appBean = (AppBean)this.getApplication();
		
        tag = this.getClass().getSimpleName();	//現在のクラス名を取得
        
        openMode = extras.getInt("OPEN_MODE");
        
        fileName = extras.getString("FILE_NAME");
        
        headerBar.setTitle(fileName);        
        
        fromListId = extras.getInt("FROM_LIST_ID");
        
        // Mode 0 keeps the empty defaults and permission "0", since only other modes read path and
        // folder data.
        if(openMode != 0){      
        	
        	localPath = extras.getString("LOCAL_PATH");
    		folderId = extras.getString("FOLDERID");
    		permission = extras.getString("PERMISSION");    		
    		parentFolder = extras.getString("PARENT_FOLDER");       	
    		
        }
        
        initViews();
        
        if (openMode != 0){
        	// 大容量ファイルではないかチェック
			if (FileUtils.isLargeFile(localPath)) {
				Toast.makeText(
						this,
						R.string.fileOverSize,
						Toast.LENGTH_LONG).show();
				ActivityStack.pop(tag, this);
			} else {
				// The dialog is indeterminate and cannot be cancelled, and loadProgress is reset
				// before the loader thread starts.
				progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_open), true, false);
				
				loadProgress = 0;
				
				new MemoLoadThread(this).start();
			}
        }
    }

	private void initViews(){
		
		settings = new PrefStore(getApplicationContext());
		
		LinearLayout infoArea = (LinearLayout)findViewById(R.id.llAttachFile);  		
		infoArea.setVisibility(View.GONE);
        
        messageEdit = (EditText)findViewById(R.id.etChatMsg);
        
		if(openMode == 4){
			messageEdit.setFocusableInTouchMode(false);
			messageEdit.setLongClickable(false);			
		}
		
		//100000文字までとする
        InputFilter[] filterArray = new InputFilter[1];
		// Input is capped at 100000 characters.
		filterArray[0] = new InputFilter.LengthFilter(100000);	
		messageEdit.setFilters(filterArray);
		
		messageEdit.addTextChangedListener(this);
		
		createButton = headerBar.showLeftButton();
		createButton.setImageResource(R.drawable.ic_btn_msg_create);
		
		// The create button is disabled when the memo flag is on and hidden unless the mode is 2;
		// its click listener is attached in every case.
		if(DialogHelper.isFlagOn(settings.getFuncMemo())){
			createButton.setEnabled(false);
		}
		if(openMode != 2){
			createButton.setVisibility(View.GONE);
		}		

		createButton.setOnClickListener(new MemoClickListener(this));
		
		saveButton = headerBar.showRightButton();
		saveButton.setImageResource(R.drawable.ic_save);
        // Save starts disabled, and only afterTextChanged enables it.
        saveButton.setEnabled(false);
        
        saveButton.setOnClickListener(new MemoSaveClickListener(this));
	}

	@Override
	public void onDestroy() {
		savedText = "";
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through handleBackAction with 999, the same id as the close menu item, and the
		// key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackAction(999);	
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An enabled save button means unsaved edits, so a discard confirmation appears and the action
	 * id is passed to its callback. Without edits, action 10 opens the name dialog for a new memo,
	 * and any other action closes the screen.
	 */
	void handleBackAction(int action){
		
		if(saveButton.isEnabled()){  

        	final int action_flag = action; 

	    	DialogHelper alertHelper = new DialogHelper(this);
	    	alertHelper.setListener(new MemoDialogCallback(this, action_flag));
	    	alertHelper.showDisposeConfirm(1);
	    	
		}else{
			
			if(action == 10){
				showSaveDialog();
				
			}else{	
				 ActivityStack.pop(tag, this);
			}
			
		}
		
	}
	
   	/**
   	 * ファイル
   	 */
	void showMenu(final View v)
	{
		//--------------
		//アクションパネル作成
		//--------------
		
		
		//列情報作成
		List<FileAction> items = new ArrayList<FileAction>();
		
		//クローズ
		FileAction item = new FileAction();
		// The popup holds a single close entry with id 999, which matches the back-key action; its
		// listener is attached after showDefault.
		item.setActionId(999);
		item.setTitle(getString(R.string.btn_com_close));
		items.add(item);

		//表示
		PopupMenu popup = new PopupMenu(this, v);				
		popup.setItems(items);		
		popup.showDefault();
		popup.setListener( new MemoItemSelectListener(this));
	}
	
	/**
	 * ファイル新規作成
	 */
	final void showSaveDialog(){
  		
		// The proposed name is a timestamp-based ".txt" name. The input listener receives the
		// dialog it belongs to.
		final DialogHelper confirmDialog = new DialogHelper(this);
		
		final AlertDialog nameDialog = confirmDialog.showNameInputDialog(
														CommonUtils.buildTimestampName("", ".txt"), 
	    					                              EditAction.NEW_MEMO
		);
		
		confirmDialog.setSecondListener(new MemoInputListener(this, nameDialog));
		
    }	
}
