/*
 * Shows the messages of one chat room and keeps them current. Each onResume creates cacheStore,
 * clears the last chat access time, and starts either the next-page load (when hasMore is set) or
 * a full reload, both on background threads behind a reused progress dialog. startAutoRefresh
 * schedules ChatMemoPollTask every 5 seconds, and onPause and onDestroy cancel it. The back key
 * pops backStack, leaves the more-results state, or closes the screen with RESULT_OK. The item
 * menu, attachment prompt, search bar and read-more footer pass their events to listener classes
 * built with this activity.
 */
package asia.proxure.keepdata.memo;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.BaseListActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.FileOpener;
import asia.proxure.keepdata.FileSendHelper;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.nsw.appnow.R;

/**
 * チャットの内容一覧画面クラス
 */
public class ChatMemoListActivity extends BaseListActivity
{
	/** ヘッダー用バーインスタンス */
	ActionBarHelper headerBar;
    /** チャット名 */
    String chatName = "";
    /** チャットルーム */
    String roomPath = "";
	/** 一覧データ */
   	List items = null;

    /** 選択された項目 */
   	FileInfo selectedItem = null;

   	/** 一覧部 */
    ListView listView;

	/** リフレッシュ用タイマー */
    private Timer refreshTimer;
    /**
     * Paired with refreshTimer; both are null whenever no polling is scheduled.
     */
    private TimerTask refreshTask;
    /**
     * 5 * 1000 = 5000 ms, used both as the first delay and as the period.
     */
    private int refreshInterval = 5 * 1000;

    /** 添付ファイル名 */
    String attachName = "";

    String pendingKeyword = "";
	/**
	 * When true, onResume loads the next page instead of reloading; the back key with an empty
	 * backStack clears it and reloads.
	 */
	boolean hasMore = false;
    /**
     * Created empty in onCreate. While it has entries, the back key removes the last one and loads
     * the next page instead of closing.
     */
    List backStack = null;

	/** 進捗表示用ダイアログ */
	ProgressDialog progressDialog = null;
    /** UI操作用のHandler */
	final Handler handler = new Handler();
    int loadCount = 0;

    ImageButton searchButton, newMessageButton;
    /** ヘッダー検索領域 */
    LinearLayout searchBar;
    /** ステータスを取得するクライアント */
    ShareState statusClient = null;
    /** アプリクライアント */
    ShareServerClient shareClient;
	/** このクラスのアダプタ */
	ChatContentAdapter adapter = null;
    // 過去「もっと見る」表示
    Button moreButton;
    EditText searchEditText;
    /** キャッシュ操作用クラス */
    PrefStore cacheStore = null;

    final Runnable loadFirstTask = new ChatMemoListUpdateRunnable(this);
    final Runnable loadMoreTask = new ChatMemoErrorRunnable(this);

    /**
     * The annotation silences the lint warning about a non-static Handler that holds this
     * activity.
     */
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new ChatMemoSearchHandler(this);

    final Runnable cancelTask = new ChatMemoRefreshRunnable(this);

    final Runnable reloadTask = new ChatMemoOpenRunnable(this);

	/**
	 * 項目表示処理
	 *
	 */
	void openRoomItem(int position)
	{
		// フルパスの取得
		CommFolderStatusHDP status = adapter.getFolderStatus(position);

		// fullPath must contain '/'. "/room/msg/file.txt" gives the parent "/room/msg", which
		// fillFromFileStatus receives together with the status.
		String fullPath = status.getFullPath();

		// フォルダ名を除外してパスを生成
		String path = fullPath.substring(0, fullPath.lastIndexOf("/"));

		FileInfo fileEntry = new FileInfo();

		fileEntry.fillFromFileStatus(status, path);

		AppBean appBean = (AppBean)getApplication();

		FileOpener opener = new FileOpener(this, appBean);

		// The entry is opened through FileOpener with mode 5.
		opener.openItem(fileEntry, 5);
	}

	/**
	 * 戻るボタンを押下された時に表示するメニューをオープンします。
	 *
	 * @param parent
	 */
	void showBackMenu(View parent)
	{
		List menuItems = new ArrayList();

		FileAction actFolder = new FileAction();

		// A single Back entry with id 999, handled by ChatMemoResultCallback.
		actFolder.setActionId(999);
		actFolder.setTitle(getString(R.string.btn_com_back));
		menuItems.add(actFolder);

		PopupMenu menu = new PopupMenu(this, parent);

		menu.setItems(menuItems);
	    menu.showDefault();
	    menu.setListener(new ChatMemoResultCallback(this));
	}

	/**
	 * コンテキストメニュー表示処理
	 *
	 * @param v
	 * @param index
	 * @param stat
	 * @param isDir
	 */
	final void showItemMenu(View v ,int index, String stat, boolean isDir)
	{
		List menuItems = new ArrayList();

		// メニュー項目生成(上から)
		if(isDir)
		{
			FileAction actFolder = new FileAction();

			actFolder.setActionId(5);
			actFolder.setTitle(getString(R.string.chat_memo_item_btn_text));
			menuItems.add(actFolder);
		}

		// コピー
		FileAction actCopy = new FileAction();

		actCopy.setActionId(8);
		actCopy.setTitle(ResourceHelper.getCopyMenuLabel(this));
		menuItems.add(actCopy);

		// 削除
		FileAction actDel = new FileAction();

		actDel.setActionId(7);
		actDel.setTitle(ResourceHelper.getDeleteActionLabel(this));
		menuItems.add(actDel);

		// 各処理のイベントリスナ
	    PopupMenu menu = new PopupMenu(this, v);

	    menu.setItems(menuItems);
	    menu.showMenu(180, 16.0F);
	    // The listener receives the same menuItems list along with the row index and stat.
	    menu.setListener(new ChatMemoMenuCallback(this, menuItems, index, stat));
	}

	void showAttachDialog(String path)
	{
	    int lastNameIndex = path.lastIndexOf("/");
        // Keeps only the name after the last '/': "/room/a/photo.jpg" gives "photo.jpg". With no
        // '/' the whole path is kept.
        attachName = path.substring(lastNameIndex + 1, path.length());

        // まずはダイアログ表示
        new AlertDialog.Builder(ChatMemoListActivity.this)
          .setMessage(attachName)
          .setPositiveButton(R.string.chat_dialog_open_attachment, new ChatMemoDeleteListener(this, path))
          .setNegativeButton(R.string.chat_dialog_cancle_open_attachment, new ChatMemoNoopListener(this))
          .show();
	}

	/**
	 * 送信準備
	 *
	 * @param _path
	 * @param data
	 */
    final void startSend(String _path, String data)
	{
		// ネットワーク状態で処理を変化させる
		if(!DialogHelper.isNetworkConnected(this))
		{
			// When offline it returns before selectedItem or attachName is changed.
			DialogHelper.showNetworkError(this);
			return;
		}

		// 初期化
		selectedItem = null;

		// attachName is overwritten with data before the load for _path starts.
		attachName = data;

		startLoad(_path);
	}


    /**
     * 「もっと見る」フッターの追加
     */
    final void addReadMoreFooter()
    {
        // A footer is added only when the list has none, so calling this repeatedly creates one
        // button at most.
        if(listView.getFooterViewsCount() == 0)
        {
            moreButton = new Button(this);

            moreButton.setBackgroundResource(R.drawable.bg_list_item);
            moreButton.setTextColor(getResources().getColor(R.color.links_blue));
            moreButton.setGravity(Gravity.CENTER_VERTICAL);
            moreButton.setText(R.string.chat_btn_read_front);
            // Padding in pixels, in the order left, top, right, bottom.
            moreButton.setPadding(6, 22, 6, 22);
            moreButton.setTypeface(moreButton.getTypeface(), Typeface.BOLD);
            listView.addFooterView(moreButton);

            moreButton.setOnClickListener(new ChatMemoRefreshListener(this));
        }
    }


    /**
     * 選択項目の操作処理
     *
     * @param index
     */
    void showSendDialog(int index)
   	{
   	    // ネットワーク状態で処理を変化させる
   		if(!DialogHelper.isNetworkConnected(this))
   		{
   			// Nothing is sent without a network connection; only the error is shown.
   			DialogHelper.showNetworkError(this);
   			return;
   		}

   	    // フルパスの取得
   	    CommFolderStatusHDP status = adapter.getFolderStatus(index);

   	    String fullPath = status.getFullPath();

   		// フォルダ名を除外してパスを生成
   		String path = fullPath.substring(0, fullPath.lastIndexOf("/"));

   		FileInfo fileEntry = new FileInfo();

   		fileEntry.fillFromFileStatus(status, path);

   		FileSendHelper ope = new FileSendHelper(this);

   		List _items = new ArrayList();

   		_items.add(fileEntry);
   		// A one-entry list is passed to FileSendHelper with action 7. The listener is attached
   		// after execute is called.
   		ope.execute(_items, 7);

   		// イベントリスナ設定
   		ope.setListener(new ChatMemoDialogCallback(this));
   	}

   /**
     * 読み込み処理
     *
     * @param data
     */
   private void startLoad(String data)
   {
       if(progressDialog == null)
       {
           // An existing dialog is reused rather than stacked.
           progressDialog = DialogHelper.showNetProgress(this);
       }

   	// 起動
       new ChatMemoFolderLoader(this, data).start();
   }

	/**
	 * タイマー停止処理
	 *
	 */
   final void stopTimers()
   {
	    // タイマー停止
        if(refreshTimer != null)
		{
			// Both objects are cancelled and set to null, because a cancelled java.util.Timer
			// cannot schedule again. The null lets startAutoRefresh create a fresh one.
			refreshTimer.cancel();
			refreshTimer = null;
		}

		if(refreshTask != null)
		{
			refreshTask.cancel();
			refreshTask = null;
		}
   }

   final void reloadList()
   {
	    if(progressDialog == null)
	    {
	        // A full reload uses DialogHelper's showProgressDialog(0, false), whereas paging uses
	        // the network progress dialog.
	        progressDialog = new DialogHelper(this).showProgressDialog(0, false);
	    }

		// A full reload runs ChatMemoLoadThread; loadNextPage runs ChatMemoReloadThread instead.
		new ChatMemoLoadThread(this).start();
   }

   final void loadNextPage()
   {
	    if(progressDialog == null)
	    {
	        progressDialog = DialogHelper.showNetProgress(this);
	    }

		new ChatMemoReloadThread(this).start();
   }

   final void startAutoRefresh()
   {
	   // タイマーを使って更新する
	   if(refreshTimer == null) {
		  // A timer is created only when none exists, so repeated calls never add a second poller.
		  // Timer runs the task on its own thread, not the UI thread.
		  refreshTimer = new Timer();
		  refreshTask = new ChatMemoPollTask(this);

		  // The first poll runs after 5000 ms and then every 5000 ms until stopTimers.
		  refreshTimer.schedule(refreshTask, refreshInterval, refreshInterval);
	   }
   }

	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// A cancelled result (0) leaves the list as it is. Any other result clears the last access
		// time and reloads.
		if(resultCode == 0)
		{
			return;
		}

		// cacheStore comes from an earlier onResume, since a result can only arrive after the
		// screen has resumed once.
		cacheStore.setChatLastAccessTime("");

		reloadList();
	}

	/**
	 * @see android.app.ListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 共通のアクティビティのイベント処理
		Window w = getWindow();
		// requestFeature has to come before setContentView.
		w.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.chat_content_list);

		Intent i = getIntent();
		Bundle b = i.getExtras();

		// チャット情報を渡し
		chatName = b.getString("CURR_CHAT_NAME");
		roomPath = b.getString("CURR_CHATROOM_FULLPATH");

		headerBar = new ActionBarHelper(w);
		// The header title is the chat name taken from the extras.
		headerBar.setTitleAndMenu(chatName, true);

		// 各ボタンの押下時イベント
		headerBar.setListener(new ChatMemoMenuClickListener(this));

		// 新規作成ボタン
		newMessageButton = headerBar.showRightButton();
		newMessageButton.setImageResource(R.drawable.ic_btn_msg_create);
		newMessageButton.setOnClickListener(new ChatMemoNewClickListener(this));

		// 検索ボタン
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);

		searchBar = (LinearLayout)findViewById(R.id.searchBar);
		searchButton = headerBar.showLeftButton();
		searchButton.setImageResource(R.drawable.ic_btn_search);
		// The search open, editor-action and clear listeners share one InputMethodManager to show
		// or hide the keyboard.
		searchButton.setOnClickListener(new ChatMemoSearchOpenListener(this, inputManager));

		searchEditText = (EditText)findViewById(R.id.searchEditText);
		searchEditText.setOnEditorActionListener(new ChatMemoEditorActionListener(this, inputManager));

		Button btnCancel = (Button)findViewById(R.id.btnCancel);

		btnCancel.setOnClickListener(new ChatMemoSearchClearListener(this, inputManager));

		// バックスタック作成
		backStack = new ArrayList();

		shareClient = new ShareServerClient(this);

		// 一覧部の指定
		listView = getListView();
		// Lets focusable views inside the rows take focus.
		listView.setItemsCanFocus(true);

		listView.setOnItemClickListener(new ChatMemoItemClickListener(this));
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		// タイマー処理も含めた停止処理
		stopTimers();
		super.onDestroy();
	}

	/**
	 * 戻るキー押下時の動作
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if(keyCode != KeyEvent.KEYCODE_BACK)
	    {
	        return super.onKeyDown(keyCode, event);
	    }

		// Example: with two entries, index 1 is removed, one entry remains, and the next page is
		// loaded.
		if(backStack.size() == 0)
		{
			if(hasMore)
			{
				hasMore = false;

				// 再リロード
				reloadList();
			}
			else
			{
				// The caller receives RESULT_OK, unlike the cancel result of the compose screen.
				setResult(RESULT_OK);

			    // 画面を閉じる
				ActivityStack.pop(getClass().getSimpleName(), this);
			}
		}
		else
		{
			// 動作させるのみ
			backStack.remove(backStack.size() - 1);

			loadNextPage();
		}

		// Returning true consumes the back key in every branch.
		return true;
	}

	/**
	 * ポーズ時動作
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause()
	{
		// Polling stops whenever the screen is paused, and does not continue in the background.
		super.onPause();

		// タイマー処理も含めた停止処理
		stopTimers();
	}

	/**
	 * 復帰時動作
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// A new PrefStore is made on each resume, and the last access time is cleared before
		// loading.
		cacheStore = new PrefStore(getApplicationContext());
		cacheStore.setChatLastAccessTime("");

		// The same hasMore choice as on the back key decides between paging and a full reload.
		if(hasMore)
		{
			loadNextPage();
		}
		else
		{
			reloadList();
		}
    }
}
