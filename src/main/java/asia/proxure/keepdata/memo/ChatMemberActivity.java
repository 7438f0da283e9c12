/*
 * Lists the members of the chat whose path arrives as CURR_CHAT_FULLPATH. onCreate sets up the
 * header and a ShareServerClient, then loadMembers starts ChatMemberLoadThread behind a network
 * progress dialog, reusing one that is already showing. The header's back menu offers a single
 * Back action (id 999), handled by ChatMemberCancelCallback.
 */
package asia.proxure.keepdata.memo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.BaseListActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * チャットメンバー一覧画面
 */
public class ChatMemberActivity extends BaseListActivity
{
	/** リストビューオブジェクト */
	ListView memberList;
	/** UI操作用のHandler */
	final Handler handler = new Handler();
    final Runnable loadTask = new ChatMemberUpdateRunnable(this);
    /** 配下の項目 */
    List members;
	/** カレントのチャットパス */
	String chatPath = "";


	/** 進捗表示用ダイアログ */
	ProgressDialog progressDialog = null;

	/** アプリクライアント */
	ShareServerClient shareClient;

	/**
	 * 戻るボタンを押下された時に表示するメニューをオープンします。
	 *
	 * @param parent
	 */
	final void showBackMenu(View parent)
	{
		// A one-entry menu: Back with id 999, which ChatMemberCancelCallback receives after the
		// menu is shown.
		List menuItems = new ArrayList();

		FileAction actFolder = new FileAction();

		actFolder.setActionId(999);
		actFolder.setTitle(getString(R.string.btn_com_back));
		menuItems.add(actFolder);

		PopupMenu menu = new PopupMenu(this, parent);

		menu.setItems(menuItems);
	    menu.showDefault();
	    menu.setListener(new ChatMemberCancelCallback(this));
	}

	/**
	 * メンバー一覧の読み込み
	 */
	private void loadMembers()
	{
	    if(progressDialog == null)
	    {
	        // An existing dialog is reused, so a repeated load does not open a second one.
	        progressDialog = DialogHelper.showNetProgress(this);
	    }

		new ChatMemberLoadThread(this).start();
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
		// requestFeature has to come before setContentView, or Android rejects the feature
		// request.
		w.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.chat_content_list);

		Intent i = getIntent();
		Bundle b = i.getExtras();

		// パス受け渡し
		chatPath = b.getString("CURR_CHAT_FULLPATH");

		// ヘッダー処理
		ActionBarHelper headerBar = new ActionBarHelper(w);
		headerBar.setTitleRes(R.string.chat_text_title_memeber, true);

		// 各ボタンの押下時イベント
		headerBar.setListener(new ChatMemberClickListener(this));

		// The client exists before loadMembers starts the load thread a few lines below.
		shareClient = new ShareServerClient(this);

		// ロード処理
		memberList = getListView();
		loadMembers();
	}
}
