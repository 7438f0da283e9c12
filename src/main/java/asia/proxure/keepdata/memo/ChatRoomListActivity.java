/*
 * Lists chat rooms loaded by ChatRoomLoadThread behind a network progress dialog, both at creation
 * and after any child result other than cancel. The header search button, the editor action and
 * the cancel button drive a search bar. filterRooms narrows the adapter to rooms whose name
 * contains the keyword. showRoomMenu offers viewing members or copying the path, showHomeMenu
 * offers a single Home action, and buildPath formats a room path for display.
 */
package asia.proxure.keepdata.memo;

import android.app.Activity;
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

import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.BaseListActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.SelectableListAdapter;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * チャットルーム一覧画面
 */
public class ChatRoomListActivity extends BaseListActivity
{
	/** 取得リスト */
	List rooms = null;

	/** 検索項目 */
	LinearLayout searchBar;

	/** 検索ボックス */
	EditText searchEditText;

	/** チャットルーム一覧部 */
	ListView listView;

	/** chatroom表示用 list-adaoter */
	ChatRoomAdapter adapter = null;

	/** 進捗表示用ダイアログ */
	ProgressDialog progressDialog = null;

	/** UI操作用のHandler */
	final Handler handler = new Handler();

	/** 共有サーバークライアント */
	ShareServerClient shareClient = null;

    final Runnable loadTask = new ChatRoomRefreshTask(this);

   	/**
   	 * パス表示用文字列の生成
   	 *
   	 * @param _ser パス
   	 * @param isPublic
   	 * @return text
   	 */
   	final String buildPath(String _ser, boolean isPublic)
   	{
        String res = null;

        // For a public path, the first '/' is removed and everything from the last '/' onward is
        // cut: "/team/general" becomes "team/general" and then "team", while "/general" becomes
        // "general" and stays as it is.
        if(isPublic) 
        {
            res = _ser.replaceFirst("/", "");

            // 最後の区切り以降を削除
            int lastIndex = res.lastIndexOf("/");

            if(lastIndex != -1)
            {
                res = res.substring(0, lastIndex);
            }
        } 
        else 
        {
            // For a non-public path, the share root label is put in front of the unchanged path.
            res = ResourceHelper.getShareRootLabel(this) + _ser;
        }

   		return res;
   	}

	/**
	 * 戻るボタンを押下された時に表示するメニューをオープンします。
	 *
	 * @param parent
	 */
	void showHomeMenu(View parent)
	{
		List menuItems = new ArrayList();

		// 各処理のイベントリスナ
	    PopupMenu menu = new PopupMenu(this, parent);
		FileAction actFolder = new FileAction();

		// A single Home entry with id 999, handled by ChatRoomErrorListener.
		actFolder.setActionId(999);
		actFolder.setTitle(getString(R.string.btn_com_home));
		menuItems.add(actFolder);

	    menu.setItems(menuItems);
		menu.showDefault();
	    menu.setListener(new ChatRoomErrorListener(this));
	}

	/**
	 * コンテキストメニュー表示処理
	 *
	 * @param item
	 */
	void showRoomMenu(CommFolderStatusHDP item)
	{
		List menuItems = new ArrayList();

		// メンバー確認
		FileAction memberFolder = new FileAction();

		// Two actions, view members (5) and copy path (8), shown as a dialog list titled with the
		// room name.
		memberFolder.setActionId(5);
		memberFolder.setTitle(getString(R.string.chat_menu_view_members));
		menuItems.add(memberFolder);

		// コピー
		FileAction actCopy = new FileAction();

		actCopy.setActionId(8);
		actCopy.setTitle(getString(R.string.menu_copy_path_to_clipboard));
		menuItems.add(actCopy);

		SelectableListAdapter selectAdapter = new SelectableListAdapter(this, menuItems);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(item.getName());

		// The click listener receives the same menuItems list and the room the menu was opened
		// for.
		builder.setAdapter(selectAdapter, new ChatRoomMenuClickListener(this, menuItems, item));

		builder.create().show();
		}

	/**
	 * 検索文字列を含むルームのみ表示する
	 *
	 * @param keyword
	 */
	void filterRooms(String keyword)
	{
		// With rooms null or an empty keyword, the adapter is left untouched, so an empty keyword
		// does not restore the full list here.
		if(rooms != null && !"".equals(keyword))
		{
			List filtered = new ArrayList();

			for(CommFolderStatusHDP item : (List<CommFolderStatusHDP>)rooms)
			{
				// A case-sensitive substring match through indexOf: the keyword "dev" matches
				// "devops" but not "Dev".
				if(item.getName().toString().indexOf(keyword) >= 0)
				{
					filtered.add(item);
				}
			}

			// The adapter must already exist; its items are replaced by the filtered list, and
			// then the view is notified.
			adapter.setItems(filtered);
			adapter.notifyDataSetChanged();
		}
	}

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // A cancelled result (0) keeps the current list; any other result reloads it.
        if(resultCode == 0)
        {
            return;
        }

        loadRooms();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 共通のアクティビティのイベント処理
        Window w = getWindow();
        // requestFeature has to run before setContentView.
        w.requestFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.chat_content_list);

        // ヘッダー処理
        ActionBarHelper headerBar = new ActionBarHelper(w);
        headerBar.setTitleRes(R.string.chat_room_title, true);

        // 各ボタンの押下時イベント
        headerBar.setListener(new ChatRoomViewActionListener(this));

        // 検索ボタン
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);

        searchBar = (LinearLayout)findViewById(R.id.searchBar);
        ImageButton searchButton = headerBar.showLeftButton();
        searchButton.setImageResource(R.drawable.ic_btn_search);
        searchButton.setOnClickListener(new SearchShowListener(this, inputManager));

        searchEditText = (EditText)findViewById(R.id.searchEditText);
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener2(this, inputManager));

        Button btnCancel = (Button)findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new SearchClearListener(this, inputManager));

        // The client is created before loadRooms starts the load thread at the end of onCreate.
        shareClient = new ShareServerClient(this);

        // 一覧部の指定
        listView = getListView();
        // Lets focusable views inside the rows take focus.
        listView.setItemsCanFocus(true);

        loadRooms();
    }

    /**
     * フォルダ情報を取得してリストアップさせる
     */
    private void loadRooms()
    {
        if(progressDialog == null)
        {
            // An existing dialog is reused, so reloads do not stack dialogs.
            progressDialog = DialogHelper.showNetProgress(this);
        }

        new ChatRoomLoadThread(this).start();
    }

}
