/*
 * Screen for writing a chat message or, with OPEN_MODE 4, viewing an existing one. onCreate reads
 * the mode and the paths it needs from the intent extras, builds the header, and shows either the
 * editable input or the read-only text. In view mode it starts ChatEditLoadThread behind a
 * progress dialog. In compose mode the text watcher and the attachment result keep the send button
 * enabled only while there is text or an attached file. prepareSend checks the network, records
 * targetPath, and hands the data to ChatEditFolderLoader; startWorker reuses a progress dialog
 * that is already showing.
 */
package asia.proxure.keepdata.memo;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileUtils;
import asia.proxure.keepdata.util.ItemStatus;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * チャットメッセージ作成画面
 */
public class ChatEditActivity extends BaseActivity implements TextWatcher
{
    /** ヘッダ操作 */
    private ActionBarHelper headerBar;
	/** 送信ボタン */
	ImageButton sendButton;
	/** 表示メッセージ*/
	TextView messageText;
	/** メッセージ編集 */
	EditText messageInput;
	/** 添付ファイル領域 */
	LinearLayout attachFileLayout;
	/** 添付ファイル名 */
	TextView attachFileLabel;
	/** 添付ボタン */
	ImageButton attachButton;
	/** 全体設定 */
	AppBean appBean;
	/** ログタグ用クラス名 */
	String className = "ChatEditActivity";
    /** この画面の動作モード(0:新規作成、4:既存参照)*/
	int openMode = 0;
	String draftText = "";
	/** チャットファイル用タイムスタンプ */
	String timestamp = "";
	/** ファイル参照のファイルパス*/
	String localPath = "";
	/** オーナー名 */
	private String ownerName = "";
	boolean isNew = true;
	/**
	 * Read with attachPath by the back key: in compose mode a non-empty value leads to the discard
	 * confirmation. onDestroy sets it to null.
	 */
	String pendingPath = "";
    /** 添付ファイルパス */
	String attachPath = "";
	/** 添付ファイル情報 */
	FileInfo selectedItem = null;
	/** 現在のチャットルーム へのパス */
	String chatRoomPath;
	/** アップロード先パス */
	String targetPath = "";
	/** 共有サーバークライアント */
	ShareServerClient shareClient = null;
	/** 進捗表示用ダイアログ */
	ProgressDialog progressDialog = null;
    /** 読込処理用カウンタ */
	int retryCount = 0;
	/** UI操作用のHandler */
	final Handler handler = new Handler();
	final Runnable sendTask = new ChatFileLoadedRunnable(this);
	final Runnable attachTask = new ChatFileErrorRunnable(this);
	final Runnable saveTask = new ChatFileOpenRunnable(this);

	/* (非 Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		// View mode (4) hides the send button, so its enabled state is not touched there.
		if(openMode != 4)
		{
			// Send is disabled only when both the message and attachPath are empty. For example,
			// text "" with attachPath "/x/a.png" enables it.
			if("".equals(s.toString()) && "".equals(attachPath))
			{
				sendButton.setEnabled(false);
			}
			else
			{
				sendButton.setEnabled(true);
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// 特に使うもの無し
	}

	/**
	 * 添付ファイル選択からの戻り処理
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
	    // resultCodeが0は未選択なのでまず戻っていく
        if(resultCode == 0 || requestCode == 4)
        {
            // A resultCode of 0 equals RESULT_CANCELED, so a cancelled picker changes nothing;
            // request code 4 is ignored as well.
            return;
        }

        // Without an intent, attachPath keeps its previous value, and the block below shows that
        // value again.
        if(intent != null)
        {
            // 添付ファイルパスを取得
            attachPath = intent.getStringExtra("ATTACH_FILE_PATH");
        }

        if(attachPath != null && !"".equals(attachPath))
        {
            // Takes the text after the last '/': "/data/docs/report.pdf" gives "report.pdf". A
            // path with no '/' gives index 0, so the whole string is used.
            String label = attachPath.substring(attachPath.lastIndexOf("/") + 1, attachPath.length());

            // 添付ファイルアイコンに応じて画像を用意
            attachFileLabel.setVisibility(View.VISIBLE);

            int iconId = ResourceHelper.getItemIconId(label, ItemStatus.NOMAL);

            attachFileLabel.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            attachFileLabel.setText(label);
            sendButton.setEnabled(true);
            // The attach button switches to the delete icon while a file is attached.
            attachButton.setImageResource(R.drawable.chat_file_del);
        }
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// このアクティビティのスクリーンの編集処理
		Window w = getWindow();
		// requestFeature has to run before setContentView; Android throws if a window feature is
		// requested after content is set.
		w.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.chat_detail_view);

		Intent i = getIntent();
		// The caller must supply extras, because b is read directly below.
		Bundle b = i.getExtras();

		// 動作モードを呼出元から取得
		openMode = b.getInt("OPEN_MODE");

		// View mode needs LOCAL_PATH and OWNER_NAME. Compose mode needs CURR_CHATROOM_PATH and
		// takes the current time in milliseconds as its timestamp.
		if(openMode == 4)
		{
			localPath = b.getString("LOCAL_PATH");
			ownerName = b.getString("OWNER_NAME");
		}
		else
		{
			chatRoomPath = b.getString("CURR_CHATROOM_PATH");
			// ファイル用にタイムスタンプ作成
			timestamp = String.valueOf(new Date().getTime());
		}

		// ヘッダー処理
		headerBar = new ActionBarHelper(w);
		headerBar.setTitleRes(R.string.chat_creat_new_chat, true);

		// 参照モードではオーナー名をタイトルに表示
		if(openMode == 4)
		{
		    // In view mode this replaces the resource title set just above.
		    headerBar.setTitle(ownerName);
		}

		// 各ボタンの押下時イベント
		headerBar.setListener(new ChatEditViewClickCallback(this));


		appBean = (AppBean)getApplication();

	    // シンプルクラス名を(ログタグ用)
	    className = this.getClass().getSimpleName();

		shareClient = new ShareServerClient(this);

		// 送信ボタン
		sendButton = headerBar.showLeftButton();
		sendButton.setImageResource(R.drawable.ic_send);
        // Starts disabled; afterTextChanged and onActivityResult enable it once there is text or
        // an attachment.
        sendButton.setEnabled(false);

		messageText = (TextView)findViewById(R.id.tvChatMsg);
		messageInput = (EditText)findViewById(R.id.etChatMsg);
        // Caps the message at 100000 characters.
        InputFilter filter = new InputFilter.LengthFilter(100000);
        InputFilter[] inputFilters = new InputFilter[] {filter};
        messageInput.setFilters(inputFilters);
		// Registers this activity as the TextWatcher, so afterTextChanged re-evaluates the send
		// button on every edit.
		messageInput.addTextChangedListener(this);
		attachFileLayout = (LinearLayout)findViewById(R.id.llAttachFile);
        attachFileLabel = (TextView)findViewById(R.id.tv_attachFile);
		attachButton = (ImageButton)findViewById(R.id.ib_attachFile);

 		// 表示切替
		if(openMode == 4)
		{
			messageText.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            attachFileLayout.setVisibility(View.GONE);
            // In view mode the attachment area is hidden, and the attach button shows the
            // view-attachment icon instead of the add icon.
            attachButton.setImageResource(R.drawable.icon_view_attachment);
		}
		else
		{
		    messageText.setVisibility(View.GONE);
		    messageInput.setVisibility(View.VISIBLE);
	        // INVISIBLE, unlike GONE, keeps the label's space in the layout until a file is
	        // attached.
	        attachFileLabel.setVisibility(View.INVISIBLE);
            attachButton.setImageResource(R.drawable.chat_file_add);
		}

		// イベントのセットアップ
      	sendButton.setOnClickListener(new SaveClickListener(this));

      	attachButton.setOnClickListener(new AttachClickListener(this));

		// 参照モードの場合はロード処理を行う
		if(openMode == 4)
		{
			// 大きなファイルはエラーとして遷移しない
			if(FileUtils.isLargeFile(localPath))
			{
				// A file that is too large closes the screen with a toast. The return stops it
				// before any progress dialog or load thread is created.
				Toast.makeText(this, R.string.fileOverSize, Toast.LENGTH_LONG).show();

				// 画面を閉じる
		        ActivityStack.pop(className, this);
		        return;
			}

	        // 進捗表示ダイアログ付き画面ロード
	        progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_open), true, false);
	        // The counter is reset to 0 just before each load thread starts.
	        retryCount = 0;
	        new ChatEditLoadThread(this).start();
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		// pendingPath is set to null before the contents under appBean's cache path are deleted.
		pendingPath = null;

		// ローカルキャッシュの消去
		CommonUtils.deleteContents(appBean.getCacheFilePath());
		super.onDestroy();
	}

	/**
	 * 戻るキー押下時の動作
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Keys other than back get the default handling.
	    if(keyCode != KeyEvent.KEYCODE_BACK)
	    {
	        return super.onKeyDown(keyCode, event);
	    }

		// Only compose mode (0) with an attachment or a non-empty pendingPath asks before
		// discarding. Any other case returns RESULT_CANCELED and pops the screen.
		if(openMode == 0 && (!"".equals(attachPath) || !"".equals(pendingPath)))
		{
			showSelectDialog(999);
		}
		else
		{
			setResult(RESULT_CANCELED);

			// 画面アクティビティを消化
	        ActivityStack.pop(className, this);
		}

		// Returning true consumes the back key, so the default finish does not also run.
		return true;
	}

	/**
	 * 破棄確認ダイアログの表示
	 *
	 * @param mode
	 */
	void showSelectDialog(int mode)
	{
		// ChatEditCancelCallback receives the answer of the discard confirmation, which is shown
		// with type 11.
		DialogHelper d = new DialogHelper(this);
		d.setListener(new ChatEditCancelCallback(this));

		d.showDisposeConfirm(11);
	}

	/**
	 * 閉じるメニューの表示
	 */
	void showCloseMenu(View v)
	{
		List menuItems = new ArrayList();

		// 閉じる
		FileAction closeAct = new FileAction();

		// The menu holds a single Close entry with id 999. ChatEditErrorCallback is attached after
		// the menu is shown.
		closeAct.setActionId(999);
		closeAct.setTitle(getString(R.string.btn_com_close));
		menuItems.add(closeAct);

		// 各処理のイベントリスナ
	    PopupMenu menu = new PopupMenu(this, v);

	    menu.setItems(menuItems);
	    menu.showDefault();
	    menu.setListener(new ChatEditErrorCallback(this));
	 }

	/**
	 * 送信処理
	 *
	 * @param data
	 */
	private void startWorker(String data)
	{
        // 進捗ダイアログ表示
        if(progressDialog == null)
        {
            // An existing dialog is reused, so repeated sends do not stack progress dialogs.
            progressDialog = DialogHelper.showNetProgress(this);
        }

		// 実際の処理
		new ChatEditFolderLoader(this, data).start();
	}

	/**
	 * 送信準備
	 *
	 * @param res
	 * @param path
	 */
	final void prepareSend(String res, String path)
	{
		// ネットワーク状態で処理を変化させる
		if(!DialogHelper.isNetworkConnected(this))
		{
			// When offline it shows the error and returns before selectedItem or targetPath is
			// changed.
			DialogHelper.showNetworkError(this);
			return;
		}

		// 初期化
		selectedItem = null;

		// 送信先パス
		targetPath = path;

		// targetPath and the cleared selectedItem are set before the loader thread starts.
		startWorker(res);
	}

	/**
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// 未使用
	}
}
