/*
 * Shows a paged list of folders and files for one of three list types (photo, recorder or memo),
 * chosen from the launch intent, and lets the user browse, sort, paste, import, send, share and
 * open entries. Navigation state is held in currentFolder, the path now shown, and folderStack,
 * the paths to return to; placeholder marks the top level. openEntry changes these two fields and
 * then calls loadFolder, which starts a FolderLoadThread behind a shared progress dialog. Sorting,
 * refreshing, cache saving and capture handling also run on helper threads that are handed this
 * activity. onActivityResult stores the returned codes and intent in fields before it starts the
 * thread that reads them.
 */
package asia.proxure.keepdata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdata.list.FileSelListActivity;
import asia.proxure.keepdata.db.ShareFolderPath;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.UploadThread;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.Paginator;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.shareserver.ShareState;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import jp.co.nsw.appnow.R;

/**
 * フォルダ一覧画面の表示クラス
 *
 */
public class AlbumPictureFolderView extends BaseListActivity {

	/**
	 * Marks the top level: when currentFolder equals this value, the menu, the back key and
	 * updateNavigation treat the list as the root folder list.
	 */
	private final String placeholder = "";

	private ImageButton btnNewFolder;
	private ImageButton btnCameraImage;
	private ImageButton btnCameraVideo;
	private ImageButton btnRecord;
	private ImageButton btnCreate;

	ListView listView;
	/**
	 * Read from the "OPEN_MODE" extra. Value 1 means the screen was opened on a given folder: the
	 * home/top action and the back key then leave the activity instead of returning to the root.
	 */
	int openMode = 0;
	private ActionBarHelper actionBar;
	/** 一覧取得タイプ */
	int listType = AlbumMode.PHOTO;

	/** 最上位フォルダ用ラベル */
	String parentFolderLabel = placeholder;

	/**
	 * Path of the folder now listed; compared against placeholder and "/FOLDER/-2" throughout.
	 */
	String currentFolder = placeholder;
	/**
	 * Set by openEntry before it navigates, so a failed network check can put currentFolder back.
	 */
	String previousFolder = placeholder;
	AppBean appBean;
	PrefStore prefStore = null;
	
	/**
	 * While false, the sort dialog offers only the two file-name orders. loadFolder resets it to
	 * false on every load.
	 */
	boolean canChangeSort = false;

	/**
	 * Passed as the selection to paste (executePaste) and to the rename dialog in importItem.
	 */
	List selectedItems = null;
	List pendingItems = null;
	/** 画像ファイルのリスト */
	List imageItems = null;
	
	/**
	 * List adapter whose thumbnails releaseThumbnails clears; it may still be null when that runs.
	 */
	FileListAdapter pageLoader = null;

	/**
	 * Read by updateNavigation to enable the paging buttons, so it must be assigned before that
	 * method runs.
	 */
	Paginator paginator = null;

	/**
	 * Holds the mode argument of the most recent loadFolder call.
	 */
	boolean refresh = false;
	
	int pageIndex = 0;

	/**
	 * Every starter creates a dialog only when this field is null. A dialog left in the field is
	 * therefore reused rather than a second one being shown.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * A Handler created without a Looper binds to the creating thread, here the UI thread, so
	 * Runnables posted to it run there.
	 */
	final Handler handler = new Handler();
	/**
	 * Paths to return to: one is pushed when the user moves into a folder, one is popped on a
	 * parent entry, and the stack is cleared on a jump to the top level.
	 */
	Stack folderStack = new Stack();
	ShareServerClient shareClient;

    /** 初回起動 */
    boolean firstLoad = true;
	boolean isFolderRefreshing = false;
	/** 上位フォルダへ戻る操作か */
	boolean backupFolder = false;
	boolean cancelFolderLoad = false;

    final Runnable dismissAndReload = new DismissAndReloadTask(this);
    final Runnable refreshTask = new FolderLoadTask(this);

    /** 捕捉ハンドラ */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new RefreshHandler(this);
    @SuppressLint("HandlerLeak")
    private Handler recordModeHandler = new RecordModeHandler(this);

    /** 一時保存データ格納用 */
    int requestCode = 0;
    /**
     * These fields carry onActivityResult data to the worker thread that is started afterwards.
     */
    int resultCode = 0;
    Intent resultData = null;
    String savedName = "";

    final Runnable saveFinishedTask = new CaptureResultTask(this);
    final Runnable unloadFinishedTask = new LoadFinishedRunnable(this);

	/**
	 * Builds a sort choice. The ids 300 to 305 used by performMenuAction line up with dialog
	 * positions 0 to 5.
	 */
	private FileAction createMenuItem(int actionId, int titleResId) {
		FileAction action = new FileAction();
		action.setActionId(actionId);
		action.setTitle(getString(titleResId));
		return action;
	}
    
	// ソートを実行
    void applySortAndReload(int sortId) {
        // The sort id is saved before the thread starts; performMenuAction later reads it back to
        // preselect the dialog choice.
        if (null == progressDialog) {
            progressDialog = DialogHelper.showNetProgress(this);
		}
		prefStore.setSortId(sortId);
        new SortFolderThread(this).start();
	}

	/**
	 * データリストの項目をクリック処理
	 *
	 * @param operation 操作ＩＤ
	 * @param item 一覧オブジェクト
	 */
	void handleItemAction(int operation, FileInfo item) {
		// Dispatches a per-item menu choice; unknown ids do nothing. Operation 5 enters folders
		// through openEntry and opens any other item through downloadOrOpen. Cases 8 and 9 both
		// register the single item and the current path with ShareOperationController and differ
		// only in the last flag.
		switch (operation) {
		case 5:
			if (item.isFolder()) {
				openEntry(item);
				break;
			}
			downloadOrOpen(item, null, 5);
			break;
		case 6:
			importItem(item);
			break;
		case 7:
			sendItem(item, 7);
			break;
		case 8:
			{
				List items = new ArrayList();
				items.add(item);
				ShareOperationController.setCurrentPath(currentFolder);
				ShareOperationController.applySelection(items, listType, true);
			}
			break;
		case 9:
			{
				List items = new ArrayList();
				items.add(item);
				ShareOperationController.setCurrentPath(currentFolder);
				ShareOperationController.applySelection(items, listType, false);
			}
			break;
		case 12:
			// 音声再生
			downloadOrOpen(item, null, 12);
			break;
		case 13:
			{
				// Files larger than the configured web download maximum get an error dialog and no
				// link screen.
				if (item.getSize() > prefStore.getWebDownloadMaxSize()) {
					// 「ダウンロードできるファイルサイズを超えています」
					new DialogHelper(this).showOversizeError(prefStore.getWebDownloadMaxSize(), "");
					break;
				}
				Intent cardIntent = new Intent(this, ShareWebLinkDialog.class);
				cardIntent.putExtra("FILES_KEY", item.getPath());
				startActivity(cardIntent);
			}
			break;
		case 14:
			{
				// 印刷
				Intent prnIntent = new Intent(this, NetPrintDialog.class);
				prnIntent.putExtra("FILES_KEY", item.getPath());
				prnIntent.putExtra("FILES_NAME", item.getParentPath());
				startActivity(prnIntent);
			}
			break;
		case 15:
			addFavorites(item);
			break;
		case 16:
			downloadOrOpen(item, null, 16);
			break;
		case 20:
			// データ保存
			downloadOrOpen(item, null, 20);
			break;
		case 21:
			// その他アプリケーションで開く
			new FileActionHandler(this).showActionChooser(item);
			break;
		case 22:
			{
				// パスのコピー
				String outPath = "/FOLDER" + item.getFullPath();
				CommonUtils.copyToClipboard(getApplicationContext(),
						ResourceHelper.resolvePath(getApplicationContext(), outPath, AlbumMode.SHARE));
			}
			break;
		case 23:
			sendItem(item, 23);
			break;
		case 25:
			// スライド
			openPictureList(item);
			break;
		default:
			break;
		}
	}

	// オプションメニューの作成
	void showActionMenu(View anchor) {
		List menuItems = new ArrayList();

		// 取り込み
		if (listType == AlbumMode.PHOTO) {
			menuItems.add(createActionItem(6));
		}

		// フォルダ一覧の場合以外メニュー出力
		if (!currentFolder.equals(placeholder)) {
			// ソート メニュー
			menuItems.add(createActionItem(3));

			// 同一の処理フラグがあれば
			if (ShareOperationController.isSameOperation(listType, currentFolder, "0")
					&& !"/FOLDER/-2".equals(currentFolder)) {
				menuItems.add(createActionItem(10));
			}
		}
		// The home/top entry is always last; its title depends on openMode and the current folder.
		menuItems.add(createActionItem(999));

		PopupMenu actionMenu = new PopupMenu(this, anchor);
		actionMenu.setItems(menuItems);
		actionMenu.showDefault();
		// The listener keeps menuItems so that a clicked position can be mapped back to an action
		// id.
		actionMenu.setListener(new ItemClickListener(this, menuItems));
	}

	/**
	 * Sets the localized title for each menu id. For 999 the title follows the same tests as
	 * performMenuAction: openMode 1 gives the calendar label, the top level gives home, and any
	 * other folder gives top.
	 */
	private FileAction createActionItem(int actionId) {
		FileAction action = new FileAction();
		action.setActionId(actionId);
		switch (actionId) {
		case 3:
			action.setTitle(getString(R.string.sort));
			break;
		case 6:
			action.setTitle(getString(R.string.top_import));
			break;
		case 10:
			action.setTitle(getString(R.string.btn_paste));
			break;
		case 999:
			if (openMode == 1) {
				action.setTitle(getString(R.string.topapp_calendar));
				break;
			}
			if (currentFolder.equals(placeholder)) {
				action.setTitle(getString(R.string.btn_com_home));
				break;
			}
			action.setTitle(getString(R.string.btn_com_top));
			break;
		default:
			break;
		}
		return action;
	}

	/**
	 * ポップアップメニューの選択時の処理
	 *
	 * @param actionId 選択ＩＤ
	 */
	void performMenuAction(int actionId) {
		// Default dialog position when the saved sort cannot be shown.
		int selected = 0;
		switch (actionId) {
		case 3: // ソート
			{
	            List choices = new ArrayList();
	            choices.add(createMenuItem(300, R.string.sort_by_file_name1));
	            choices.add(createMenuItem(301, R.string.sort_by_file_name2));

	            // Size and date orders are added only after a load has enabled sorting.
	            if (canChangeSort) {
		            choices.add(createMenuItem(302, R.string.sort_by_file_size1));
		            choices.add(createMenuItem(303, R.string.sort_by_file_size2));
		            choices.add(createMenuItem(304, R.string.sort_by_update_date1));
		            choices.add(createMenuItem(305, R.string.sort_by_update_date2));
	            }
	            
				String[] options = new String[choices.size()];
				for (int i = 0; i < choices.size(); i++) {
                    options[i] = ((FileAction)choices.get(i)).getTitle();
				}

				// Subtracting 300 turns the saved id into a list position. For example, a saved
				// 305 gives 5; with only the two name options listed, 5 exceeds the last index 1,
				// so the first option stays selected.
				int lastSort = this.prefStore.getSortId() - 300;
				if (lastSort <= options.length - 1) {
                    selected = lastSort;
				}

                // The listener receives the choices so that the clicked position maps to a sort
                // id.
                final List choicesFinal = choices;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
				builder.setTitle(R.string.sort);
				builder.setSingleChoiceItems(options, selected,
                        new ListDialogClickListener(this, choicesFinal));
				builder.create().show();
			}
            break;
		case 999:	// ホーム・上部へ行くボタン
			// Same rule as the back key: below the top level (unless openMode is 1) the stack is
			// cleared and the root is reloaded; otherwise this activity is popped.
			if (!currentFolder.equals(placeholder)
                    && openMode != 1) {
				// 最上位フォルダ = ""
				folderStack.clear();
				currentFolder = placeholder;
				loadFolder(true, false);
			} else {
				ActivityStack.pop(this.getClass().getSimpleName(), this);
			}
			break;
		case 6: // 取り込み
			// Import needs mounted external storage and is refused while the album function-limit
			// flag is on.
			if (!CommonUtils.isExternalStorageMounted()) {
                Toast.makeText(AlbumPictureFolderView.this,
                        R.string.no_sdcard_msg,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (DialogHelper.isFlagOn(this.prefStore.getFuncAlbum())) {
                DialogHelper.showLimitMessage(AlbumPictureFolderView.this);
                return;
            } else {
				Intent intentContact = new Intent(AlbumPictureFolderView.this, SelectFolderView.class);
				intentContact.putExtra("MODE", 1);
				startActivity(intentContact);
			}
			break;

		case 10: // ペースト
			pasteItems();
			break;
		default:
			break;
		}
	}

	/** 
	 * ペースト
	 */
	private void pasteItems() {

        // Does nothing when the controller holds no items. Items under a shared folder paste at
        // once; any others first need confirmation in a dialog, and Cancel drops the paste.
        if (ShareOperationController.getItems().size() != 0) {
            // ネットワークチェック
            if (!DialogHelper.isNetworkConnected(AlbumPictureFolderView.this)) {
                DialogHelper.showNetworkError(AlbumPictureFolderView.this);
                return;
            }

            // 共有フォルダ配下かチェック
            if (ShareOperationController.isSharedFolderItem()) {
                executePaste();
            } else {
                new AlertDialog.Builder(AlbumPictureFolderView.this)
                    .setTitle(R.string.btn_paste)
                    .setMessage(R.string.pastes_message)
                    .setPositiveButton(ResourceHelper.getOkButtonId(), new DialogDismissListener(this))
                    .setNegativeButton(ResourceHelper.getCancelButtonId(), null)
                    .show();
            }
        }
	}

    // ペースト実行
    final void executePaste() {
        // Pastes the controller's items into currentFolder; ReloadListener receives the result.
        ShareOperationController shareOperation = new ShareOperationController(
                AlbumPictureFolderView.this);
        shareOperation.setResultListener(new ReloadListener(this));
        shareOperation.startOperation(currentFolder, false, selectedItems);
    }

	/**
	 * データリストの項目のメニュー表示
	 *
	 * @param address 選択されたビュー
	 * @param item 一覧オブジェクト
	 */
	void showItemPopup(View address, FileInfo item) {
	    // 機能制限時はメニューを表示しない
        if (AlbumMode.RECORDER == listType) {
            // Each list type has its own function-limit flag; when that flag is on, the item popup
            // is not shown at all.
            if (DialogHelper.isFlagOn(prefStore.getFuncRecord())) {
                return;
            }
        } else if (AlbumMode.MEMO == listType) {
            if (DialogHelper.isFlagOn(prefStore.getFuncMemo())) {
                return;
            }
        } else {
            if (DialogHelper.isFlagOn(prefStore.getFuncAlbum())) {
                return;
            }
        }

		// The menu entries are derived from the item itself, so different items get different
		// actions.
		List menuActions = FileAction.buildActions(getApplicationContext(), item);

		PopupMenu actionMenu = new PopupMenu(this, address);
		actionMenu.setItems(menuActions);
		actionMenu.showMenu(240, 16.0F);
		actionMenu.setListener(new FolderItemClickListener(this, menuActions, item));
	}

	final void showNewMemoDialog() {
        DialogHelper dialog = new DialogHelper(AlbumPictureFolderView.this);
        // The suggested memo name is a timestamp with a ".txt" suffix.
        String defaultName = CommonUtils.buildTimestampName("", ".txt");
        AlertDialog createDialog = dialog.showNameInputDialog(defaultName, EditAction.NEW_MEMO);
        dialog.setSecondListener(new MemoOpenListener(this, createDialog));
    }

	/**
	 * リフレッシュ
	 */
	final void refreshList() {

        // Reuses any progress dialog already showing before starting the refresh thread.
        if (null == progressDialog) {
            progressDialog = DialogHelper.showNetProgress(AlbumPictureFolderView.this);
		}
        new RefreshListThread(this).start();
	}

	/**
	 * 選択したフォルダへ移動する
	 *
	 * @param item リストオブジェクト
	 */
	final void openEntry(FileInfo item) {
		// previousFolder and backupFolder are set first, so the network-failure branch below can
		// undo the stack change. A parent entry pops only when the stack has a path; with an empty
		// stack the entry falls through to the upload-folder or plain-folder branches.
		previousFolder = currentFolder;
		backupFolder = item.isParentFolder();
        if (backupFolder == true && !folderStack.isEmpty()) {
			// 上位フォルダへ戻る場合
			currentFolder = (String)(folderStack.pop());
		} else if (item.isUploadFolder()) {
            // 標準フォルダのチェック
            if (!DialogHelper.isNetworkConnected(AlbumPictureFolderView.this)) {
                DialogHelper.showNetworkError(AlbumPictureFolderView.this);
                return;
            }

			// The stored folder entry is looked up by index 2, 1 or 0 for recorder, memo or photo
			// lists.
			StorageManager db = new StorageManager(AlbumPictureFolderView.this);
			String shareFolder;
			ShareFolderPath folderPath;

            if (AlbumMode.RECORDER == listType) {
				// 音声共有
				shareFolder = "/FOLDER/Recorder/" + CommonUtils.getCurrentDate();
				folderPath = db.getFolderEntry(2);
            } else if (AlbumMode.MEMO == listType) {
				// 文書共有
				shareFolder = "/FOLDER/Memo/" + CommonUtils.getCurrentDate();
				folderPath = db.getFolderEntry(1);
			} else {
				shareFolder = "/FOLDER/Photos/" + CommonUtils.getCurrentDate();
				folderPath = db.getFolderEntry(0);
			}

			// 登録済みフォルダチェック
			if (!folderPath.isShared()) {
				Intent cardIntent = new Intent(AlbumPictureFolderView.this, ShareFolderView.class);
				cardIntent.putExtra("OPEN_MODE", 3);
				cardIntent.putExtra("FROM_LIST_ID", listType);
				cardIntent.putExtra("FROM_FOLDER_ID", folderPath.getPath());
				startActivity(cardIntent);
				return;
			}

			folderStack.push(currentFolder);
			currentFolder = shareFolder;
		} else {
			folderStack.push(currentFolder);
			currentFolder = item.getPath();
		}

        // The top level and "/FOLDER/-2" load without a network check; every other path needs a
        // connection.
        if ("/FOLDER/-2".equals(currentFolder)
                || placeholder.equals(currentFolder)) {
            loadFolder(true, true);
        } else {
            // ネットワークチェック
            if (!DialogHelper.isNetworkConnected(
                    AlbumPictureFolderView.this)) {
				// Without a network the stack change just made is rolled back: a move up pushes
				// the popped path back, a move down drops the pushed one. currentFolder itself is
				// restored to the previous path.
				if (backupFolder == true) {
					folderStack.push(currentFolder);
				} else if (!folderStack.isEmpty()) {
					folderStack.pop();
				}
				currentFolder = previousFolder;
                DialogHelper.showNetworkError(AlbumPictureFolderView.this);
				return;
			}
            loadFolder(true, true);
		}
	}
	
	final void updateNavigation() {
		// The new-folder button is hidden at the top level and at "/FOLDER/-2".
		if (!placeholder.equals(currentFolder) && !"/FOLDER/-2".equals(currentFolder)) {
			btnNewFolder.setVisibility(View.VISIBLE);
		} else {
			btnNewFolder.setVisibility(View.GONE);
		}

		Button btnHeadPage = (Button) findViewById(R.id.btnHeadPage);
		Button btnPrePage = (Button) findViewById(R.id.btnPrePage);
		Button btnNextPage = (Button) findViewById(R.id.btnNextPage);
		Button btnLastPage = (Button) findViewById(R.id.btnLastPage);
		Button btnGotoPage = (Button) findViewById(R.id.btnGotoPage);

		// A single page disables all five paging buttons.
		if (paginator.getPageCount() == 1) {
			btnHeadPage.setEnabled(false);
			btnPrePage.setEnabled(false);
			btnNextPage.setEnabled(false);
			btnLastPage.setEnabled(false);
			btnGotoPage.setEnabled(false);
		} else {
			btnGotoPage.setEnabled(true);
			// Pages are counted from 1. On page 3 of 3, head and previous are enabled while next
			// and last are disabled; on page 1 of 3 it is the other way round.
			if (paginator.getCurrentPage() - 1 <= 0) {
				// 先頭ページ指定
				btnHeadPage.setEnabled(false);
				btnPrePage.setEnabled(false);
			} else {
				btnHeadPage.setEnabled(true);
				btnPrePage.setEnabled(true);
			}
			if (paginator.getCurrentPage() + 1 > paginator.getPageCount()) {
				// 最終ページ指定
				btnNextPage.setEnabled(false);
				btnLastPage.setEnabled(false);
			} else {
				btnNextPage.setEnabled(true);
				btnLastPage.setEnabled(true);
			}
		}
	}

	/**
	 * 取り込み処理呼び出し
	 *
	 * @param addEntry 追加内容
	 */
	private void importItem(FileInfo addEntry) {
        // ネットワークチェック
        if (!DialogHelper.isNetworkConnected(AlbumPictureFolderView.this)) {
            DialogHelper.showNetworkError(AlbumPictureFolderView.this);
            return;
        }

        FileActionHandler actionHandler = new FileActionHandler(this);
        actionHandler.showRenameDialog(selectedItems, addEntry, currentFolder);
        actionHandler.setListener(new ReloadOnZeroListener(this));
	}

	/**
	 * 一覧からスライドショーの起動
	 *
	 * @param item 選択アイテム
	 */
	private void openPictureList(FileInfo item) {
	    // ネットワーク接続チェック
        if (!DialogHelper.isNetworkConnected(
                AlbumPictureFolderView.this)) {
            DialogHelper.showNetworkError(AlbumPictureFolderView.this);
            return;
        }

        Intent cardIntent = new Intent(
                AlbumPictureFolderView.this,
                FileSelListActivity.class);
        cardIntent.putExtra("OPEN_MODE", 1);

        if (FileTypes.isTgFile(item.getParentPath())) {
            // TG情報をセット
            cardIntent.putExtra("TG_FILE_INFO", item);

        } else if (FileTypes.isImage(item.getParentPath())) {
            // アルバム情報をセット
            ShareSelection shareStatus = new ShareSelection();
            shareStatus.createShareTarget(item, prefStore.getUserId());
            cardIntent.putExtra("PIC_SLIDE_LIST", shareStatus);
        }

        startActivity(cardIntent);
    }

	/**
	 * サーバーに保存する
	 *
	 * @param item 一覧オブジェクト
     * @param operation 操作ＩＤ
	 */
	private void sendItem(FileInfo item, int operation) {
		// ネットワークチェック
        if (!DialogHelper.isNetworkConnected(
                AlbumPictureFolderView.this)) {
            DialogHelper.showNetworkError(AlbumPictureFolderView.this);
			return;
		}
		FileSendHelper fileOperation = new FileSendHelper(AlbumPictureFolderView.this);
		fileOperation.setCurrentPath(currentFolder);
		List selectedList = new ArrayList();
		selectedList.add(item);
		fileOperation.execute(selectedList, operation);
        fileOperation.setListener(new ReloadOnZeroCallback(this));
	}

	/**
	 * お気に入りに追加する
	 *
	 * @param item 一覧オブジェクト
	 */
	private void addFavorites(FileInfo item) {
		// Needs a network connection; the single item is saved as a favorite through
		// FileMoveHelper.
		if (!DialogHelper.isNetworkConnected(AlbumPictureFolderView.this)) {
			DialogHelper.showNetworkError(AlbumPictureFolderView.this);
			return;
		}
		List items = new ArrayList();
		items.add(item);
		new FileMoveHelper(AlbumPictureFolderView.this).saveFavorites(items);
	}

	final void createNewFolder() {
		// ネットワークチェック
        if (!DialogHelper.isNetworkConnected(AlbumPictureFolderView.this)) {
            DialogHelper.showNetworkError(AlbumPictureFolderView.this);
            return;
		}

        FileMoveHelper folderCreate = new FileMoveHelper(AlbumPictureFolderView.this);
        folderCreate.setListener(new ReloadCallback(this));
        folderCreate.startNewFolder(currentFolder, null, EditAction.NEW_FOLDER);
	}

	final void releaseThumbnails() {
		// The adapter may not exist yet, for example when onDestroy runs before any list was
		// built.
		if (pageLoader != null) {
			pageLoader.clearThumbnails();
		}
	}

	/**
	 * Sorting stays disabled until the load lists a file, and pageIndex, which carries the load's
	 * error code, is cleared. The progress dialog is only created when none is showing, so repeated
	 * calls share one dialog.
	 */
	void loadFolder(boolean mode, boolean showProgress) {
		canChangeSort = false;
		this.refresh = mode;
		if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(
                    AlbumPictureFolderView.this.getString(R.string.proc_net));
            progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
            // The cancel listener receives showProgress, so cancel handling can tell the two kinds
            // of load apart.
            progressDialog.setOnCancelListener(new AlbumCancelListener(
                    AlbumPictureFolderView.this, showProgress));
			progressDialog.setButton(
			        this.getString(ResourceHelper.getCancelButtonId()), new CancelClickListener(this));
			progressDialog.show();
		}
		pageIndex = 0;
		// Started only after pageIndex has been cleared.
		new FolderLoadThread(this).start();
	}

	private void bindButtons() {
		((LinearLayout) findViewById(R.id.llAction)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtTitle)).setVisibility(View.GONE);

		// The left action-bar button becomes the new-folder button; updateNavigation later hides
		// it at the top level.
		btnNewFolder = actionBar.showLeftButton();
		btnNewFolder.setImageResource(R.drawable.ic_btn_new_folder);
		btnNewFolder.setOnClickListener(new RefreshClickListener(this));

		ImageView reflesh = (ImageView) findViewById(R.id.btnReflesh);
		reflesh.setVisibility(View.VISIBLE);
		reflesh.setOnClickListener(new FolderClickListener(this));

		btnCameraImage = (ImageButton) findViewById(R.id.btn_camera_image);
        btnCameraVideo = (ImageButton) findViewById(R.id.btn_camera_video);
        btnRecord = (ImageButton) findViewById(R.id.record);
        btnCreate = (ImageButton) findViewById(R.id.memo_create);

        // Only the capture buttons for the list type stay visible: record for recorder, create for
        // memo, and the camera image and video buttons for photos. Click listeners are attached to
        // all four regardless.
        if (AlbumMode.RECORDER == listType) {
            btnCameraImage.setVisibility(View.GONE);
            btnCameraVideo.setVisibility(View.GONE);
            btnCreate.setVisibility(View.GONE);
        } else if (AlbumMode.MEMO == listType) {
            btnCameraImage.setVisibility(View.GONE);
            btnCameraVideo.setVisibility(View.GONE);
            btnRecord.setVisibility(View.GONE);
        } else {
            btnCreate.setVisibility(View.GONE);
            btnRecord.setVisibility(View.GONE);
        }

        btnCameraImage.setOnClickListener(new CameraCaptureListener(this));
		btnCameraVideo.setOnClickListener(new VideoCaptureListener(this));
		btnRecord.setOnClickListener(new AudioRecordListener(this));
		btnCreate.setOnClickListener(new FolderActionListener(this));

		Button btnHeadPage = (Button) findViewById(R.id.btnHeadPage);
		// Paging buttons start disabled until updateNavigation runs with a paginator.
		btnHeadPage.setEnabled(false);
		btnHeadPage.setOnClickListener(new PrevClickListener(this));

		Button btnPrePage = (Button) findViewById(R.id.btnPrePage);
		btnPrePage.setEnabled(false);
		btnPrePage.setOnClickListener(new NextClickListener(this));

		Button btnNextPage = (Button) findViewById(R.id.btnNextPage);
		btnNextPage.setEnabled(false);
		btnNextPage.setOnClickListener(new ZoomClickListener(this));

		Button btnLastPage = (Button) findViewById(R.id.btnLastPage);
		btnLastPage.setEnabled(false);
		btnLastPage.setOnClickListener(new RotateClickListener(this));

		Button btnGotoPage = (Button) findViewById(R.id.btnGotoPage);
		btnGotoPage.setEnabled(false);
		btnGotoPage.setOnClickListener(new PageGotoClickListener(this));

	}

	/**
	 * ファイルを開く・ダウンロードする
	 *
	 * @param item 一覧オブジェクト
	 * @param status サーバー状態
	 * @param operation 操作ＩＤ
	 */
	public void downloadOrOpen(FileInfo item, ShareState status, int operation) {
		// ネットワークチェック
		if (!DialogHelper.isNetworkConnected(AlbumPictureFolderView.this)) {
			DialogHelper.showNetworkError(AlbumPictureFolderView.this);
			return;
		}
		if (item.isCopyOfFolder()) {
			return;
		}

		String fileName = item.getParentPath();
		// Favorite names lose their ".fvrt" suffix before type checks. For example, "a.jpg.fvrt"
		// becomes "a.jpg", so with operation 5 it opens in the album viewer.
		if (FileTypes.isFavorite(item.getParentPath())) {
			fileName = fileName.replace(".fvrt", "");
		}

		if (FileTypes.isImage(fileName) && operation == 5) {
			// アルバム表示
			ShareSelection slideList = new ShareSelection();
			// The viewer starts at the image's index within imageItems, and its result returns
			// under request code 4.
			int position = slideList.findIndex(imageItems, fileName);
			Intent albumIntent = new Intent(AlbumPictureFolderView.this, AlbumPageView.class);
			albumIntent.putExtra("POSITION", position);
			albumIntent.putExtra("FROM_LIST_ID", AlbumMode.PHOTO);
			albumIntent.putExtra("ALBUM_DATALIST", slideList);
			startActivityForResult(albumIntent, 4);
		} else {
			FileOpener opener = new FileOpener(AlbumPictureFolderView.this, appBean);
			opener.setFromListId(listType);
			// Names ending in ".fvrt" are downloaded; any other item is opened, read-only when the
			// memo function-limit flag is on.
			if (item.getParentPath().endsWith(".fvrt")) {
				opener.downloadItem(item, operation);
			} else {
				if (operation == 25) {
					opener.setSlideResult(status);
				}
				if (DialogHelper.isFlagOn(prefStore.getFuncMemo())) {
					item.setReadOnly(true);
				}
				opener.openItem(item, operation);
			}
			// FolderLoadCallback is attached after the open or download call and receives the
			// operation and the opener.
			opener.setResultListener(new FolderLoadCallback(this, operation, opener));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes 4 and 5 store the result code and start CacheSaveThread. Codes 1, 2 and 3
		// also store the request code and intent, clear savedName, and start UriFetchThread. Any
		// other code is ignored. The dialogs it shows cannot be cancelled.
		if (requestCode == 4) {
			// プログレス表示
            if (null == progressDialog) {
                progressDialog = ProgressDialog.show(this,
                        null, getString(R.string.proc_unload), true, false);
			}

			this.resultCode = resultCode;
			new CacheSaveThread(this).start();
		} else if (requestCode == 5) {
            // プログレス表示
            if (null == progressDialog) {
                progressDialog = ProgressDialog.show(this,
                        null, getString(R.string.proc_unload), true, false);
            }
            this.resultCode = resultCode;
            new CacheSaveThread(this).start();
        } else if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            // プログレス表示
            if (null == progressDialog) {
                progressDialog = ProgressDialog.show(this,
                        null, getString(R.string.proc_save), true, false);
            }

            this.savedName = "";
			this.resultCode = resultCode;
			this.requestCode = requestCode;
			this.resultData = intent;
			new UriFetchThread(this).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// requestFeature must be called before setContentView, or Android throws.
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sharefolderlist);
		final Bundle intentData = getIntent().getExtras();
		// Extras are optional; CURRENT_FOLDERID is read only when openMode is 1, and otherwise the
		// list starts at the top level.
		if (intentData != null) {
			openMode = intentData.getInt("OPEN_MODE");
            listType = intentData.getInt("MODE_TYPE");
            if (openMode == 1) {
				currentFolder = intentData.getString("CURRENT_FOLDERID");
            }
		}

        // All remaining setup, including the first load and handler registration, happens inside
        // this branch.
        if (!"".equals(CarrierSettings.getFontName())) {
            actionBar = new ActionBarHelper(window);
            FrameLayout headerLayout = (FrameLayout) findViewById(R.id.flHeadBar);

            // 一覧タイプ別のタイトルを出力
            if (AlbumMode.RECORDER == listType) {
                // 音声共有
                actionBar.setTitleRes(R.string.audiorecorderfolder_title, true);
                // The ENET carrier gets a header background per list type.
                if (CarrierSettings.carrier == ServerType.ENET) {
                    headerLayout.setBackgroundResource(R.drawable.header_voicememo);
                }
            } else if (AlbumMode.MEMO == listType) {
                // テキストメモ
                actionBar.setTitleRes(R.string.memolist_title, true);
                if (CarrierSettings.carrier == ServerType.ENET) {
                    headerLayout.setBackgroundResource(R.drawable.header_memo);
                }
            } else {
                // フォトアルバム共有
                actionBar.setTitleRes(R.string.albumfolder_title, true);
                if (CarrierSettings.carrier == ServerType.ENET) {
                    headerLayout.setBackgroundResource(R.drawable.header_album);
                }
            }

            actionBar.setListener(new ViewClickForwarder(this));

            appBean = (AppBean) getApplication();
            prefStore = new PrefStore(getApplicationContext());

            HandlerRegistry.setPlayHandler(recordModeHandler);

            parentFolderLabel = getString(R.string.parent_folder);

            // Only the photo list pads the path bar.
            if (AlbumMode.PHOTO == listType) {
                HorizontalScrollView pathView = (HorizontalScrollView) findViewById(R.id.ScrollPath);
                Resources res = getResources();
                pathView.setPadding(
                        res.getDimensionPixelSize(R.dimen.album_path_padding_left),
                        res.getDimensionPixelSize(R.dimen.album_path_padding_top),
                        res.getDimensionPixelSize(R.dimen.album_path_padding_right),
                        res.getDimensionPixelSize(R.dimen.album_path_padding_bottom));
            }

            listView = getListView();
            listView.setItemsCanFocus(true);
            // Allows several rows to be checked at once.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            // ボタンバインド
            bindButtons();

            // prefStore, the buttons and shareClient are all set up before the first load starts.
            shareClient = new ShareServerClient(this);

            // リスト表示
            loadFolder(true, false);

            // アップロードハンドラの登録
            UploadThread.setCallbackHandler(refreshHandler);
        }
	}

    @Override
    public void onDestroy() {
        // Releases thumbnails, deletes the temp folder's contents when appBean was set, and
        // unregisters the play handler before the superclass teardown.
        releaseThumbnails();
        // キャッシュフォルダのクリア
        if (appBean != null) {
            CommonUtils.deleteContents(appBean.getTempPath());
        }

    	// ハンドラー登録開放
    	HandlerRegistry.setPlayHandler(null);
        super.onDestroy();
    }

	/**
	 * 戻るボタンの処理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyProcessed = true;
		// Back below the top level (unless openMode is 1) returns to the root and consumes the
		// key. Otherwise the activity is popped from ActivityStack, and the key still goes to the
		// superclass, as do all other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!currentFolder.equals(placeholder)
                    && openMode != 1) {
				folderStack.clear();
				currentFolder = placeholder;
				loadFolder(true, false);
				return isKeyProcessed;
			}
			ActivityStack.pop(this.getClass().getSimpleName(), this);
		}
		isKeyProcessed = super.onKeyDown(keyCode, event);
		return isKeyProcessed;
	}

}
