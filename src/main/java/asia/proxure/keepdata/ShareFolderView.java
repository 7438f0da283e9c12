/*
 * Shows one folder level of a shared-storage browser as a paged, multi-select list and runs file
 * operations on the selection. Navigation works on shared state: currentFolder is the folder on
 * screen and folderStack holds the folders above it; openFolder and the back and home paths change
 * that pair and then call loadFolder. loadFolder, refreshList and startLoading start worker
 * threads, and those threads report back through handlers and runnables. Menus are built from
 * canDoAction and canPaste checks against the items list. A chosen menu entry goes to
 * performAction, and a single row's popup entry goes to performItemAction.
 */
package asia.proxure.keepdata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import asia.proxure.keepdata.db.ShareFolderPath;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.list.FileSelListActivity;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileComparator;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.Paginator;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.keepdata.util.ServerType;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import jp.co.nsw.appnow.R;

/**
 * Activity for the share folder list; the handler subclasses registered with HandlerRegistry keep
 * a reference to this instance until onDestroy clears them.
 */
@SuppressLint("HandlerLeak")
public class ShareFolderView extends BaseListActivity {
	
	ListView listView;
	String tag = "ShareFolderView";
	/**
	 * Launch mode from the OPEN_MODE extra; mode 3 reads a starting list and folder, mode 2
	 * changes the title, and mode 0 also registers the download handler.
	 */
	int openMode = 0;
	String parentFolderLabel = "";
	int fromListId = AlbumMode.SHARE_LIST_ID;
	String fromFolderId = "";
	FileInfo currentFolder = null;
	PrefStore settings = null;
	/**
	 * Set by buildFolderList once any non-folder entry is listed; it gates select-all and the
	 * size/date/user sort choices.
	 */
	private boolean sortEnabled = false;
	/**
	 * Current rows; buildFolderList appends to it, so it must be non-null before that call.
	 */
	List items = null;
	List baseItems = null;
	List imageItems = null;
	private ActionBarHelper titleBar;
	private ImageButton newFolderButton;
	private ImageButton searchButton;
	AppBean appBean;
	
	FileListAdapter loader = null;
	Paginator pager = null;
	boolean forceReload = false;
	int pageIndex = 0;
	ShareServerClient shareClient;
	
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	/**
	 * Folders above currentFolder, pushed on entering a folder and popped on a parent step.
	 */
	Stack folderStack = new Stack();
	boolean firstLoad = true;
	
	boolean dirty = false;
	/**
	 * True when the last openFolder call was a parent step; navigateBack uses it with leftFolder
	 * to undo that step.
	 */
	boolean goingBack = false;
	/**
	 * The folder shown before the last openFolder call.
	 */
	FileInfo leftFolder = null;
	/**
	 * Read-only state of the current folder; it feeds the hidden flag of each row and blocks
	 * editing, paste, cut and delete.
	 */
	boolean readOnly = false;
	boolean reloadPending = false;
	
	/**
	 * Read-only state by folder path, consulted by openFolder when it returns to a folder.
	 */
	HashMap folderReadOnlyMap = new HashMap();
	private String searchType = "";
	
	/**
	 * Handlers and runnables take this activity so worker threads can post results back to it.
	 */
	final Runnable reloadTask = new ShareFolderLoadedRunnable(this);
	final Runnable updateTask = new ErrorDisplayRunnable(this);
	
	@SuppressLint("HandlerLeak")
	private Handler listHandler = new RefreshHandler2(this);
	
	private Handler eventHandler = new ShareFolderUpdateHandler(this);
	
	/**
	 * Builds a menu entry from an action id and a string resource, used for the search and sort
	 * choosers.
	 */
	private FileAction createMenuItem(int actionId, int labelRes) {
		FileAction item = new FileAction();
		item.setActionId(actionId);
		item.setTitle(getString(labelRes));
		return item;
	}
	
    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before setContentView, or Android rejects the custom title
        // feature.
        super.onCreate(savedInstanceState);     
        
		final Window window = getWindow();
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sharefolderlist);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			openMode = extras.getInt("OPEN_MODE");
			// Only mode 3 carries a source list id and start folder; other modes keep
			// SHARE_LIST_ID and an empty start path.
			if (openMode == 3) {
				fromListId = extras.getInt("FROM_LIST_ID");
				fromFolderId = extras.getString("FROM_FOLDER_ID");
			}
		}
		titleBar = new ActionBarHelper(window);
		
		if (openMode == 2) {
			titleBar.setTitleRes(R.string.add_folder_title, true);
			TextView messageView = (TextView)findViewById(R.id.txtTitle);
			messageView.setText(R.string.add_folder_message);
		}
		else {
			titleBar.setTitleRes(R.string.share_folder_title, true);
		}
		titleBar.setListener(new ShareFolderViewClickListener(this));
		
		if (CarrierSettings.carrier == ServerType.ENET) {
			FrameLayout headLayout = (FrameLayout) findViewById(R.id.flHeadBar);
			headLayout.setBackgroundResource(R.drawable.header_share);
		}
		
		// Only the plain browse mode listens for download events; the file handler is registered
		// in every mode.
		if (openMode == 0) {
			HandlerRegistry.setDownloadHandler(listHandler);
		}
		HandlerRegistry.setFileHandler(eventHandler);
		tag = this.getClass().getSimpleName();
		parentFolderLabel = getString(R.string.parent_folder);
		listView = this.getListView();
		
		listView.setItemsCanFocus(true);
		// Multiple choice lets each row keep its own checkbox state.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		bindButtons();
		
        settings = new PrefStore(getApplicationContext());
        
		appBean =  (AppBean)getApplication();
		
		// The first folder's path is fromFolderId, so it is the empty root unless mode 3 supplied
		// a folder.
		currentFolder = new FileInfo();
		currentFolder.setFullPath(fromFolderId);
		// When opened from another list, the start folder is pushed so that a parent step from
		// below can return to it.
		if (fromListId != AlbumMode.SHARE_LIST_ID) {
			folderStack.push(currentFolder);
		}
		shareClient = new ShareServerClient(this);
		// Forces a reload and passes canBack=false to the cancel listener, since no previous
		// folder exists yet.
		loadFolder(true, false);
	}

	/**
	 * Turns the server's status list into rows for the current folder, with the parent entry added
	 * first. Folders whose resource name or slash-prefixed name matches the two excluded names are
	 * dropped. Directly under /SHAREFOLDER each folder's hidden flag comes from its own read-only
	 * user flag; elsewhere it copies readOnly.
	 */
	void buildFolderList(List resultList) {
		FileInfo item = new FileInfo();
		item.setParentPath(parentFolderLabel);
		item.setType(FileType.PARENT_FOLDER);
		items.add(item);
		CommFolderStatusHDP fileItem;
		
		for (Iterator iter = resultList.iterator(); iter.hasNext();) {
			fileItem = (CommFolderStatusHDP)iter.next();
			item = new FileInfo();
			
			if (fileItem.isFolder()) {
				if (!("/FOLDER/.MEMO.".equals(fileItem.getResourceName()))
					&& !("/.CHAT.".equals("/" + fileItem.getName())) ) {
					item.fillFromFolderStatus(fileItem, currentFolder.getPath());
					if ("/SHAREFOLDER".equals(currentFolder.getPath())) {
						item.setHidden(fileItem.isReadOnlyUser());
					}
					else {
						item.setHidden(readOnly);
					}
					items.add(item);
				}
			}
			else {
				// Inside the backup tree the .SyncCtrl file is left out of the list.
				if (currentFolder.getPath().startsWith("/FOLDER/BackupFolder")
					&& ".SyncCtrl".equals(fileItem.getName())) {
					continue;
				}
				item.fillFromFileStatus(fileItem, currentFolder.getPath());
				item.setHidden(readOnly);
				items.add(item);
				// Seeing one file is enough to enable the file-based sort options.
				sortEnabled = true;
			}
		}
		// The local root keeps server order; every other folder is sorted with the persisted sort
		// id.
		if (!"/LOCALFOLDER".equals(currentFolder.getPath())) {
			Collections.sort(items,
					new FileComparator(parentFolderLabel, settings.getSortId()));
		}
	}

	/**
	 * Saves the chosen sort id first and then re-sorts on a worker thread; the progress dialog is
	 * created only if none is showing.
	 */
	void startLoading(int sortId) {
		if (progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(this);
		}
		settings.setSortId(sortId);
		new SortFolderThread2(this).start();
	}

	/**
	 * Reloads the folder on a worker thread and reuses any progress dialog already showing.
	 */
	final void refreshList() {
		if (progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(this);
		}
		new LoadFolderThread(this).start();
	}

	/**
	 * Syncs the title-bar buttons and the five paging buttons with the folder and pager state. For
	 * example, with 3 pages on page 1, head and prev are off and next and last are on; on page 3
	 * next and last are off; with 1 page all five, including goto, are off.
	 */
	final void updateNavigation() {
		if (canEditFolder()) {
			newFolderButton.setVisibility(View.VISIBLE);
		} else {
			newFolderButton.setVisibility(View.GONE);
		}
		// Search is hidden at the root and anywhere in the local tree.
		if ("".equals(currentFolder.getPath())
				|| currentFolder.getPath().startsWith("/LOCALFOLDER")) {
			searchButton.setVisibility(View.GONE);
		} else {
			searchButton.setVisibility(View.VISIBLE);
		}
		Button headBtn = (Button) findViewById(R.id.btnHeadPage);
		Button prevBtn = (Button) findViewById(R.id.btnPrePage);
		Button nextBtn = (Button) findViewById(R.id.btnNextPage);
		Button lastBtn = (Button) findViewById(R.id.btnLastPage);
		Button gotoBtn = (Button) findViewById(R.id.btnGotoPage);
		if (pager.getPageCount() == 1) {
			headBtn.setEnabled(false);
			prevBtn.setEnabled(false);
			nextBtn.setEnabled(false);
			lastBtn.setEnabled(false);
			gotoBtn.setEnabled(false);
		} else {
			gotoBtn.setEnabled(true);
			if (pager.getCurrentPage() - 1 > 0) {
				headBtn.setEnabled(true);
				prevBtn.setEnabled(true);
			} else {
				headBtn.setEnabled(false);
				prevBtn.setEnabled(false);
			}
			if (pager.getCurrentPage() + 1 <= pager.getPageCount()) {
				nextBtn.setEnabled(true);
				lastBtn.setEnabled(true);
			} else {
				nextBtn.setEnabled(false);
				lastBtn.setEnabled(false);
			}
		}
	}
	
	/**
	 * New folders are allowed only in a writable, non-linked folder outside the root, the backup
	 * tree, the share root, the local tree and any trash path.
	 */
	private boolean canEditFolder() {		
		return (!"".equals(currentFolder.getPath()) 
				&& !currentFolder.getPath().startsWith("/FOLDER/BackupFolder")
				&& !"/SHAREFOLDER".equals(currentFolder.getPath()) 
				&& !readOnly 
				&& !currentFolder.isShareLinked()
				&& !currentFolder.getPath().startsWith("/LOCALFOLDER")
				&& !currentFolder.getPath().contains("/.Trash."));
	}

	/**
	 * Select-all needs at least one file row; in the local tree it is limited to the local
	 * favorites folder.
	 */
	private boolean canSelectAll() {
		return (sortEnabled
				&& (!currentFolder.getPath().startsWith("/LOCALFOLDER")
						|| currentFolder.getPath().startsWith(
								"/LOCALFOLDER/.Favorite.")));
	}

    /**
     * Wires the title-bar new-folder and search buttons, the refresh button and the five paging
     * buttons to their listeners, and keeps references for updateNavigation.
     */
    private void bindButtons() {
    	ImageButton button;
    	button = titleBar.showLeftButton();
    	button.setImageResource(R.drawable.ic_btn_new_folder);
    	button.setOnClickListener(new ShareFolderActionListener(this));
    	newFolderButton = button;
    	
    	button = titleBar.showRightButton();
    	button.setImageResource(R.drawable.ic_btn_search);
    	button.setOnClickListener(new ShareFolderTabListener(this));
    	searchButton = button;
    	
        button = (ImageButton)findViewById(R.id.btnReflesh);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new ShareFolderOpenListener(this));
        
        Button btn = (Button)findViewById(R.id.btnHeadPage);
        btn.setOnClickListener(new ClearSelectionClickListener(this));
        
        btn = (Button)findViewById(R.id.btnPrePage);
        btn.setOnClickListener(new SelectAllClickListener(this));
        
        btn = (Button)findViewById(R.id.btnNextPage);
        btn.setOnClickListener(new InvertSelectionClickListener(this));
        
        btn = (Button)findViewById(R.id.btnLastPage);
        btn.setOnClickListener(new DeselectAllClickListener(this));
        
        btn = (Button)findViewById(R.id.btnGotoPage);
        btn.setOnClickListener(new PageJumpClickListener(this));
    }

	final Runnable loadTask = new ShareFolderRefreshRunnable(this);

	/**
	 * Handles search entry points. Id 4 under /SHAREFOLDER asks whether to search by file name
	 * (401) or by author name (402); elsewhere it goes straight to a file-name search. The choice
	 * is stored in searchType before onSearchRequested reads it.
	 */
	final void openSearch(int type) {
		switch (type) {
		case 4:
			if (currentFolder.getPath().startsWith("/SHAREFOLDER")) {
				List items = new ArrayList();

				items.add(this.createMenuItem(401,
						R.string.search_by_file_name));
				items.add(this.createMenuItem(402,
						R.string.search_by_auth_name));
				SelectableListAdapter adapter = new SelectableListAdapter(this,
						items);
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);

				dialog.setIcon(android.R.drawable.ic_menu_search);
				dialog.setTitle(R.string.search_label);
				dialog.setAdapter(adapter, new ShareFolderChooseListener(this,
						items));
				dialog.create().show();
			} else {
				searchType = "filename";
				this.onSearchRequested();
			}
			break;
		case 401:
			searchType = "filename";
			this.onSearchRequested();
			break;
		case 402:
			searchType = "authname";
			this.onSearchRequested();
			break;
		}
	}

	/**
	 * Starts loading currentFolder on FolderLoadThread2. It resets sortEnabled so buildFolderList
	 * can set it again, and it stores forceReload for the thread. Nothing loads while the carrier
	 * font name is empty. A cancelable progress dialog is created only if none exists and the
	 * folder is outside /LOCALFOLDER; canBack is handed to its cancel listener.
	 */
	void loadFolder(boolean forceReload, boolean canBack) {
		sortEnabled = false;
		this.forceReload = forceReload;
		if (!"".equals(CarrierSettings.getFontName())) {
			// local folders are read without a progress dialog
			if (progressDialog == null
					&& !currentFolder.getPath().startsWith("/LOCALFOLDER")) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.proc_net));
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog
						.setOnCancelListener(new ShareFolderCancelListener(
								this, canBack));
				progressDialog.setButton(this
						.getString(ResourceHelper.getCancelButtonId()),
						new DialogCancelClickListener(this));
				progressDialog.show();
			}
			new FolderLoadThread2(this).start();
		}
	}

	/**
	 * Restores the previous item list. After a parent step the parent is pushed back and the
	 * folder that was left becomes current again; otherwise the folder entered is popped. Either
	 * way the stack matches what is shown again.
	 */
	final void navigateBack() {
		items = baseItems;
		if (goingBack) {
			folderStack.push(currentFolder);
			currentFolder = leftFolder;
		} else if (!folderStack.isEmpty()) {
			currentFolder = (FileInfo) folderStack.pop();
		}
		// A restored list starts again from page 0 and drops any pending reload.
		pageIndex = 0;
		reloadPending = false;
	}

	/**
	 * Releases the adapter's thumbnails when an adapter exists.
	 */
	final void releaseLoader() {
		if (loader != null) {
			loader.clearThumbnails();
		}
	}

	@Override
	public boolean onSearchRequested() {
		// Offline, the search is refused and false is returned, so no search UI opens.
		if (!DialogHelper.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
		} else {
			Bundle appDataBundle = new Bundle();
			appDataBundle.putString("SEARCH_PATH",
					currentFolder.getPath());
			appDataBundle.putString("SEARCH_TYPE", searchType);
			// At the share root the current rows are filtered into the search data; other folders
			// send their read-only flag instead.
			if ("/SHAREFOLDER".equals(currentFolder.getPath())) {
				ShareSelection items = new ShareSelection();
				items.filterFolders(this.items);
				appDataBundle.putSerializable("SERCH_BUSYOLIST", items);
			} else {
				appDataBundle.putBoolean("SERCH_READONLY", readOnly);
			}
			startSearch(null, false, appDataBundle, false);
			return true;
		}
		return false;
	}

	/**
	 * Op 24 hands the given items and the current path to the controller's process step. Any other
	 * op pastes into the current folder and passes the activity's item list and needLastPage. For
	 * share type "3" the controller gets the owner and parent ids, and the target is the location
	 * without its last segment: "/SHAREFOLDER/a/b" gives "/SHAREFOLDER/a". That location must
	 * contain a slash, or substring throws.
	 */
	void pasteItems(List selectItems, boolean needLastPage, int opId) {
		ShareOperationController controller = new ShareOperationController(this);
		controller.setResultListener(new ShareFolderRefreshListener(this));

		if (opId == 24) {
			ShareOperationController.setCurrentPath(currentFolder.getPath());
			controller.startProcess(selectItems, opId);
		} else {
			String targetPath = currentFolder.getPath();
			if ("3".equals(currentFolder.getShareType())) {
				String groupId = currentFolder.getOwnerId();
				String path = currentFolder.getParentId();
				controller.setExtraParams(groupId, path);

				String folderLabel = currentFolder.getLocation();
				int pos = folderLabel.lastIndexOf("/");
				targetPath = folderLabel.substring(0, pos);
			}
			controller.startOperation(targetPath, needLastPage, items);
		}
	}

	/**
	 * Runs a choice from the list menu; ids match createActionItem.
	 */
	void performAction(int id) {
		switch (id) {
		case 0:
			this.setAllChecked(true);
			return;
		case 1:
			this.setAllChecked(false);
			return;
		case 3:
			showSortDialog();
			return;
		// Deleting in a trash folder or a local entry uses op 7; anywhere else it uses op 23.
		case 7:
			if (currentFolder.getPath().contains("/.Trash.")
					|| currentFolder.isLocalEntry()) {
				runOperation(null, 7);
			} else {
				runOperation(null, 23);
			}
			return;
		// Ids 8 and 9 record the flagged files with the current folder path; the boolean passed is
		// true for 8 and false for 9.
		case 8:
			List selectedItems = collectItems(8);
			if (selectedItems.size() > 0) {
				ShareOperationController.setCurrentPath(currentFolder.getPath());
				ShareOperationController.applySelection(selectedItems,
						AlbumMode.SHARE_LIST_ID, true);
			}
			return;
		case 9:
			selectedItems = collectItems(9);
			if (selectedItems.size() > 0) {
				ShareOperationController.setCurrentPath(currentFolder.getPath());
				ShareOperationController.applySelection(selectedItems,
						AlbumMode.SHARE_LIST_ID, false);
			}
			return;
		case 10:
			showPasteDialog();
			return;
		case 15:
			shareItems(null);
			return;
		// Builds a comma-joined path list for a web link from flagged non-favorite files. A file
		// over the size limit goes into an error list instead. Counting stops once 101 files pass,
		// which gives the too-many message; any oversize file gives the size error; otherwise
		// ",/a,/b" becomes "/a,/b" after the leading comma is removed.
		case 13:
			StringBuffer sb = new StringBuffer();
			int count = 0;
			FileInfo item;
			StringBuffer oversizeNames = new StringBuffer();
			for (int i = 0; i < items.size(); i++) {
				item = (FileInfo) items.get(i);
				if (item.isHidden() && !FileTypes.isFavoriteFile(item.getParentPath())) {
					if (item.getSize() > settings.getWebDownloadMaxSize()) {
						oversizeNames
								.append("\n" + item.getParentPath());
					} else {
						sb.append(",").append(item.getPath());
						count++;
						if (count > 100)
							break;
					}
				}
			}
			DialogHelper dialog = new DialogHelper(this);
			if (count > 100) {
				dialog.showMaxCountMessage();
				return;
			}
			if (!"".equals(oversizeNames.toString())) {
				dialog.showOversizeError(settings.getWebDownloadMaxSize(),
						oversizeNames.toString());
				return;
			}
			if (count > 0) {
				Intent it = new Intent(this, ShareWebLinkDialog.class);
				it.putExtra("FILES_KEY", sb.toString().replaceFirst(
						",", ""));
				startActivity(it);
			}
			return;
		case 17:
			openItem(null, 17);
			return;
		case 18:
			openItem(null, 18);
			return;
		case 25:
			openFileList(null);
			return;
		// Restore collects with rule 8, so every flagged file is included.
		case 24:
			selectedItems = collectItems(8);
			pasteItems(selectedItems, false, id);
			return;
		// Away from the root and outside mode 3, this goes back to the root with a cleared stack;
		// otherwise it closes the activity, the same as the back key.
		case 999:
			if (!"".equals(currentFolder.getPath()) && openMode != 3) {
				folderStack.clear();
				currentFolder = new FileInfo();
				loadFolder(true, false);
			} else {
				ActivityStack.pop(tag, this);
			}
			return;
		}
	}

	/**
	 * Returns the non-folder rows whose hidden flag is set. Rule 15 drops favorite files, and
	 * rules 7, 8, 9 and 17 keep them all. Any other id returns an empty list.
	 */
	private List collectItems(int opId) {
		List collectedItems = new ArrayList();
		FileInfo item;
		for (int i = 0; i < items.size(); i++) {
			item = (FileInfo) items.get(i);
			if (item.isFolder() || !item.isHidden()) {
				continue;
			}
			if (opId == 15) {
				if (!FileTypes.isFavoriteFile(item.getParentPath())) {
					collectedItems.add(item);
				}
			} else if (opId == 7
					|| opId == 8
					|| opId == 9
					|| opId == 17) {
				collectedItems.add(item);
			}
		}
		return collectedItems;
	}

	/**
	 * Decides whether a list action applies to the flagged rows. Action 8 needs one flagged row.
	 * Actions 13 and 15 need one flagged non-favorite row outside trash, and 13 also needs the web
	 * download setting. Action 7 needs one flagged uploadable row with no sync id or a local sync.
	 * Action 9 needs every flagged row to meet that rule. Ids not handled here return false.
	 */
	private boolean canDoAction(int actionId) {
		boolean result = false;
		FileInfo item;
		if (actionId == 8) {
			for (int i = 0; i < items.size(); i++) {
				item = (FileInfo) items.get(i);
				if (item.isHidden()) {
					return true;
				}
			}
		} else if (actionId == 13
				|| actionId == 15) {
			if (!currentFolder.getPath().contains("/.Trash.")) {
				if (actionId == 13) {
					if (!settings.isWebDownload()) {
						return result;
					}
				}
				for (int i = 0; i < items.size(); i++) {
					item = (FileInfo) items.get(i);
					if (item.isHidden()
							&& !FileTypes.isFavoriteFile(item.getParentPath())) {
						return true;
					}
				}
			} else {
				return result;
			}
		} else if (actionId == 7
				|| actionId == 9) {
			if (!currentFolder.getPath().startsWith("/FOLDER/BackupFolder")
					&& !readOnly) {
				boolean hasFo = false;
				for (int i = 0; i < items.size(); i++) {
					item = (FileInfo) items.get(i);
					if (item.isHidden()) {
						// For delete, one qualifying row is enough.
						if (actionId == 7) {
							if (FileAction.canUpload(item)) {
								if (!item.hasSyncId() || item.isSyncedLocally()) {
									return true;
								}
							}
						} else if (actionId == 9) {
							if (FileAction.canUpload(item)) {
								if (!item.hasSyncId() || item.isSyncedLocally()) {
									hasFo = true;
								} else {
									return result;
								}
							} else {
								return result;
							}
						}
					}
				}
				return hasFo;
			} else {
				return result;
			}
		} else if (actionId == 17) {
			if (!currentFolder.getPath().startsWith("/FOLDER")) {
				for (int i = 0; i < items.size(); i++) {
					item = (FileInfo) items.get(i);
					if (item.isHidden() && FileAction.canUpload(item)) {
						if (!item.hasSyncId()) {
							return true;
						}
					}
				}
			} else {
				return result;
			}
		} else if (actionId == 18) {
			if (!currentFolder.getPath().startsWith("/FOLDER")) {
				for (int i = 0; i < items.size(); i++) {
					item = (FileInfo) items.get(i);
					if (item.isHidden() && FileAction.canUpload(item)) {
						if (item.isSyncedLocally()) {
							return true;
						}
					}
				}
			} else {
				return result;
			}
		} else if (actionId == 25) {
			for (int i = 0; i < items.size(); i++) {
				item = (FileInfo) items.get(i);
				if (item.isHidden()) {
					if (!FileTypes.isImageFile(item
							.getParentPath())) {
						return result;
					}
				}
			}
			return true;
		}
		return result;
	}

	/**
	 * Paste needs the pending operation to match this folder as checked by the controller. The
	 * target must be a writable folder outside the root, the share root, the local tree, the
	 * backup tree, trash paths and share type "2". In the favorites folder at least one pending
	 * item must be a favorite file.
	 */
	private boolean canPaste() {
		boolean result = false;
		String targetPath = currentFolder.getPath();
		if (ShareOperationController.isSameOperation(AlbumMode.SHARE_LIST_ID,
				targetPath, currentFolder.getShareType())) {
			if (!"".equals(targetPath)
					&& !targetPath.equals("/SHAREFOLDER")
					&& !targetPath.startsWith("/LOCALFOLDER")
					&& !readOnly
					&& !targetPath.startsWith("/FOLDER/BackupFolder")
					&& !"2".equals(currentFolder.getShareType())) {
				if (targetPath.startsWith("/FOLDER/.Favorite.")) {
					boolean hasLv = false;
					FileInfo item;
					for (int i = 0; i < ShareOperationController
							.getItems().size(); i++) {
						item = (FileInfo) ShareOperationController
								.getItems().get(i);
						if (FileTypes.isFavoriteFile(item.getParentPath())) {
							hasLv = true;
							break;
						}
					}
					if (!hasLv)
						return result;
				}
				if (!targetPath.contains("/.Trash.")) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Builds the list popup in a fixed order. Select and deselect come only when select-all is
	 * allowed, and sort only with nothing flagged outside the root and local root. Each operation
	 * entry needs a flagged row plus its canDoAction or folder check. The home/top entry appears
	 * only when nothing is flagged.
	 */
	void showItemMenu(View view) {
		List items = new ArrayList();
		boolean hasSelection = canDoAction(8);
		if (this.canSelectAll()) {
			items.add(this.createActionItem(0));
			items.add(this.createActionItem(1));
		}
		if (!hasSelection && !"".equals(currentFolder.getPath())
				&& !"/LOCALFOLDER".equals(currentFolder.getPath())) {
			items.add(this.createActionItem(3));
		}
		if (settings.isUnsupportedFeature() && hasSelection
				&& !currentFolder.isLocalEntry()
				&& canDoAction(25)) {
			items.add(this.createActionItem(25));
		}
		if (hasSelection && currentFolder.getPath().contains("/.Trash.")) {
			items.add(this.createActionItem(24));
		}
		if (hasSelection && !currentFolder.isLocalEntry()
				&& canDoAction(9)) {
			items.add(this.createActionItem(9));
		}
		if (hasSelection && !currentFolder.isLocalEntry()
				&& !currentFolder.getPath().contains("/.Trash.")) {
			items.add(this.createActionItem(8));
		}
		if (canPaste()) {
			items.add(this.createActionItem(10));
		}
		if (hasSelection && canDoAction(13)) {
			items.add(this.createActionItem(13));
		}
		if (hasSelection && canDoAction(7)) {
			items.add(this.createActionItem(7));
		}
		if (hasSelection && canDoAction(15)) {
			items.add(this.createActionItem(15));
		}
		if (hasSelection && canDoAction(17)) {
			items.add(this.createActionItem(17));
		}
		if (hasSelection && canDoAction(18)) {
			items.add(this.createActionItem(18));
		}
		if (!hasSelection) {
			items.add(this.createActionItem(999));
		}
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.setItems(items);
		popupMenu.showDefault();
		popupMenu.setListener(new ShareFolderSelectListener(this, items));
	}

	/**
	 * Shows the actions FileAction builds for one row; the listener gets the same list so it can
	 * map a picked position back to its action.
	 */
	void showItemPopup(View view, FileInfo item) {
		List menuItems = FileAction.buildActions(this.getApplicationContext(), item);
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.setItems(menuItems);
		popupMenu.showMenu(240, 16.0F);
		popupMenu.setListener(new ShareFolderItemListener(this, menuItems, item));
	}

	/**
	 * Gives an action id its title; ids not listed here keep a null title.
	 */
	private FileAction createActionItem(int id) {
		FileAction action = new FileAction();
		action.setActionId(id);
		switch (id) {
		case 0:
			action.setTitle(this.getString(R.string.all_on));
			break;
		case 1:
			action.setTitle(this.getString(R.string.all_off));
			break;
		case 3:
			action.setTitle(this.getString(R.string.sort));
			break;
		case 8:
			action.setTitle(ResourceHelper.getCopyMenuLabel(this));
			break;
		case 10:
			action.setTitle(this.getString(R.string.btn_paste));
			break;
		// At the root the entry is labelled home; elsewhere it is labelled top.
		case 999:
			if ("".equals(currentFolder.getPath())) {
				action.setTitle(this.getString(R.string.btn_com_home));
			} else {
				action.setTitle(this.getString(R.string.btn_com_top));
			}
			break;
		case 24:
			action.setTitle(ResourceHelper.getRestoreMenuLabel(this));
			break;
		case 9:
			action.setTitle(ResourceHelper.getCutMenuLabel(this));
			break;
		case 7:
			action.setTitle(this.getString(R.string.action_del));
			break;
		case 17:
			action.setTitle(this.getString(R.string.popMenu_lock));
			break;
		case 18:
			action.setTitle(this.getString(R.string.popMenu_unlock));
			break;
		case 15:
			action.setTitle(this.getString(R.string.popMenu_favorite));
			break;
		case 13:
			action.setTitle(this.getString(R.string.popMenu_weblink));
			break;
		case 25:
			action.setTitle(ResourceHelper.getCreateSlideListLabel(this));
			break;
		}
		return action;
	}

	/**
	 * Opens a file for the given op; offline access is allowed only when currentFolder is a local
	 * entry, and copy-of-folder rows are ignored. A favorite file's ".fvrt" suffix is removed
	 * before the type check, so "photo.jpg.fvrt" is checked as "photo.jpg". An image opened with
	 * op 5 or 19 goes to the album view, which uses request code 5 for op 19 and 4 otherwise.
	 */
	public void openFile(FileInfo item, ShareState state, int opId) {
		if (!DialogHelper.isNetworkConnected(this)
				&& !currentFolder.isLocalEntry()) {
			DialogHelper.showNetworkError(this);
		} else {
			if (!item.isCopyOfFolder()) {
				String targetName = item.getParentPath();
				if (FileTypes.isFavoriteFile(item.getParentPath())) {
					targetName = targetName.replace(".fvrt", "");
				}
				if (FileTypes.isImageFile(targetName)) {
					if (opId == 5
							|| opId == 19) {
						ShareSelection items = new ShareSelection();
						int selectedIndex = items.findIndex(
								this.imageItems, targetName);
						Intent intent = new Intent(this, AlbumPageView.class);
						intent.putExtra("POSITION", selectedIndex);
						intent.putExtra("FROM_LIST_ID", AlbumMode.SHARE_LIST_ID);
						intent.putExtra("ACTION_ID", opId);
						intent.putExtra("ALBUM_DATALIST", items);
						this.startActivityForResult(intent,
								opId == 19 ? 5 : 4);
						return;
					}
				}
				FileOpener opener = new FileOpener(this, appBean);
				// Favorite files are downloaded; other files are opened, and slide op 25 first
				// receives the share state.
				if (item.getParentPath().endsWith(".fvrt")) {
					opener.downloadItem(item, opId);
				} else {
					if (opId == 25) {
						opener.setSlideResult(state);
					}
					opener.openItem(item, opId);
				}
				opener.setResultListener(new FolderRequestCallback(this, opId,
						opener));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Codes 4 and 5 are the album view's results. A reload is needed after op 19, or when the
		// result is 404 or 409; CacheRefreshThread reads needsReload.
		if ((requestCode == 4)
				|| (requestCode == 5)) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null,
						getString(R.string.proc_unload), true, false);
			}
			needsReload = (requestCode == 5 || resultCode == 404 || resultCode == 409);
			new CacheRefreshThread(this).start();
		}
	}

	boolean needsReload = false;

	/**
	 * Saves one row as a favorite, or every flagged non-favorite file when item is null; offline
	 * is allowed only for a local entry.
	 */
	private void shareItems(FileInfo item) {
		if (!DialogHelper.isNetworkConnected(this)
				&& !(item != null ? item.isLocalEntry() : currentFolder.isLocalEntry())) {
			DialogHelper.showNetworkError(this);
		} else {
			List selectedItems;
			if (item != null) {
				selectedItems = new ArrayList();
				selectedItems.add(item);
			} else {
				selectedItems = this.collectItems(15);
			}
			FileMoveHelper manager = new FileMoveHelper(this);
			manager.saveFavorites(selectedItems);
		}
	}

	/**
	 * Opens the file-selection screen in mode 1. With no item, every row is prepared as a share
	 * target. A slide-list file is passed as itself and an image as a single target; any other
	 * file type opens the screen with no list extra.
	 */
	private void openFileList(FileInfo item) {
		if (!DialogHelper.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
		} else {
			Intent intent = new Intent(this, FileSelListActivity.class);
			intent.putExtra("OPEN_MODE", 1);
			if (item == null) {
				ShareSelection shareSelection = new ShareSelection();
				shareSelection.prepareShareTargets(this.items, settings
						.getUserId());
				intent.putExtra("PIC_SLIDE_LIST", shareSelection);
				this.startActivity(intent);
			} else {
				if (FileTypes.isSlideListFile(item
						.getParentPath())) {
					intent.putExtra("TG_FILE_INFO", item);
				} else if (FileTypes
						.isImageFile(item.getParentPath())) {
					ShareSelection items = new ShareSelection();
					items.createShareTarget(item, settings.getUserId());
					intent.putExtra("PIC_SLIDE_LIST", items);
				}
				this.startActivity(intent);
			}
		}
	}

	/**
	 * Sends one row, or every flagged file, through FileSendHelper with the given op. Offline is
	 * allowed only for local entries, and RefreshOnZeroListener receives the result.
	 */
	private void runOperation(FileInfo item, int opId) {
		List selectedItems;
		if (item != null) {
			selectedItems = new ArrayList();
			selectedItems.add(item);
		} else {
			selectedItems = this.collectItems(7);
		}
		if (!DialogHelper.isNetworkConnected(this)
				&& !(item != null ? item.isLocalEntry() : currentFolder.isLocalEntry())) {
			DialogHelper.showNetworkError(this);
		} else {
			FileSendHelper task = new FileSendHelper(this);
			task.setCurrentPath(currentFolder.getPath());
			task.execute(selectedItems, opId);
			task.setListener(new RefreshOnZeroListener(this));
		}
	}

	/**
	 * Runs option on one row, or on every flagged file when item is null; it needs a network
	 * connection even for local rows.
	 */
	private void openItem(FileInfo item, int option) {
		if (!DialogHelper.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
		} else {
			List selectedItems;
			if (item != null) {
				selectedItems = new ArrayList();
				selectedItems.add(item);
			} else {
				selectedItems = this.collectItems(17);
			}
			FileActionHandler handler = new FileActionHandler(this);
			handler.setListener(new RefreshOnErrorListener(this));
			handler.startOperation(selectedItems, option);
		}
	}

	/**
	 * Moves to tmpFolder, or up one level when it is the parent entry, then forces a reload.
	 * Offline navigation is allowed only inside the local tree or into /LOCALFOLDER itself.
	 */
	protected void openFolder(FileInfo tmpFolder) {
		if (!DialogHelper.isNetworkConnected(this)
				&& !currentFolder.getPath().startsWith("/LOCALFOLDER")
				&& !"/LOCALFOLDER".equals(tmpFolder.getPath())) {
			DialogHelper.showNetworkError(this);
		} else {
			// leftFolder and goingBack are saved before any change so navigateBack can restore
			// this step.
			goingBack = tmpFolder.isParentFolder();
			leftFolder = currentFolder;
			if (goingBack && !folderStack.isEmpty()) {
				if (fromListId != AlbumMode.SHARE_LIST_ID) {
					// In mode 3, going up from the start folder closes the activity instead of
					// popping the stack.
					if (openMode == 3 && fromFolderId.equals(currentFolder.getPath())) {
						ActivityStack.pop(tag, this);
						return;
					}
				}
				currentFolder = (FileInfo) folderStack.pop();
				if ("/SHAREFOLDER".equals(currentFolder.getPath())) {
					readOnly = false;
				}
				// A remembered read-only flag for the restored path overrides the default set just
				// above.
				if (folderReadOnlyMap.containsKey(currentFolder.getPath())) {
					readOnly = (Boolean) folderReadOnlyMap.get(currentFolder
							.getPath());
				}
			} else if (tmpFolder.isFolder()) {
				// Entering favorites switches to mode 3 and picks the favorites path from storage
				// entry 3: the shared favorites path when that entry is shared, its own path
				// otherwise.
				if (tmpFolder.isFavFolder()) {
					openMode = 3;
					StorageManager st = new StorageManager(this);
					ShareFolderPath folder = st.getFolderEntry(3);
					if (folder.isShared()) {
						fromFolderId = "/FOLDER/.Favorite.";
					}
					else {
						fromFolderId = folder.getPath();
					}
					tmpFolder.setFullPath(fromFolderId);
				}
				folderStack.push(currentFolder);
				currentFolder = tmpFolder;
				if (tmpFolder.isLocalEntry()) {
					// Local entries are kept under the local prefix, so "/Download" becomes
					// "/LOCALFOLDER/Download".
					if (!currentFolder.getPath().startsWith("/LOCALFOLDER")) {
						currentFolder.setFullPath("/LOCALFOLDER"
								+ currentFolder.getPath());
					}
				}
				if (currentFolder.getPath().startsWith("/SHAREFOLDER")) {
					readOnly = tmpFolder.isSelected();
				}
			}
			// Anything in the /FOLDER tree is always writable, whichever branch ran above.
			if (currentFolder.getPath().startsWith("/FOLDER")) {
				readOnly = false;
			}
			this.loadFolder(true, true);
		}
	}

	/**
	 * Sets the checked flag on the model rows and then on the row views. Checking skips
	 * unselectable rows and disabled checkboxes, while unchecking clears every row. Only the row
	 * views now attached to the list view are updated directly.
	 */
	private void setAllChecked(boolean checked) {
		if (checked) {
			for (int i = 0; i < items.size(); i++) {
				if (!((FileInfo) items.get(i)).isSelectable())
					continue;
				((FileInfo) items.get(i)).setChecked(true);
			}
		} else {
			for (int i = 0; i < items.size(); i++) {
				((FileInfo) items.get(i)).setChecked(false);
			}
		}
		for (int j = 0; j < listView.getChildCount(); j++) {
			CheckBox checkBox = (CheckBox) listView.getChildAt(j)
					.findViewById(R.id.cbFileSelect);
			if (checked) {
				if (checkBox.isEnabled())
					checkBox.setChecked(checked);
			} else {
				checkBox.setChecked(checked);
			}
		}
	}

	/**
	 * Asks whether to attach a row's resolved path. A folder shows its own path, while a file
	 * shows its location plus "/" and its name. Mode 5 uses the chat attach message.
	 */
	void showCopyPathDialog(final FileInfo item) {
		String path = item.getPath();
		if (!item.isFolder()) {
			path = item.getLocation();
		}
		String setPath = ResourceHelper.resolvePath(this.getApplicationContext(), path,
				AlbumMode.SHARE_LIST_ID);
		String message = this.getString(R.string.bindermemo_path_copy);
		if (openMode == 5) {
			message = this.getString(R.string.chat_attach_file);
		}
		if (item.isFolder()) {
			message = new StringBuilder(String.valueOf(message)).append("\n")
					.append(setPath).toString();
		} else {
			message = new StringBuilder(String.valueOf(message)).append("\n")
					.append(setPath).append("/").append(item.getParentPath())
					.toString();
		}
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(
				ResourceHelper.getYesButtonId(),
				new AttachFileResultListener(this, item, setPath)).setNegativeButton(
				ResourceHelper.getNoButtonId(), null).show();
	}

	/**
	 * Creates a folder in the current path after a connectivity check; the current rows are passed
	 * in, and the callback refreshes the list.
	 */
	final void showNewFolderDialog() {
		if (!DialogHelper.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
		} else {
			FileMoveHelper dialog = new FileMoveHelper(this);
			dialog.setListener(new ShareFolderRefreshCallback(this));
			dialog.startNewFolder(currentFolder.getPath(), items, EditAction.NEW_FOLDER);
		}
	}

	/**
	 * Does nothing when no items are pending. Pending shared-folder items are pasted straight away
	 * with op 10. Under /SHAREFOLDER a custom dialog offers confirm, decline and cancel; other
	 * folders get a plain OK/cancel prompt.
	 */
	private void showPasteDialog() {
		if (ShareOperationController.getItems().size() == 0) {
			return;
		}
		if (!DialogHelper.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
		} else {
			if (ShareOperationController.isSharedFolderItem()) {
				this.pasteItems(null, false, 10);
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.btn_paste);

				if (currentFolder.getPath().startsWith("/SHAREFOLDER")) {
					LayoutInflater inflater = LayoutInflater.from(this);
					View view = inflater.inflate(R.layout.paste_dialog, null);

					dialog.setView(view);
					AlertDialog pasteDialog = dialog.create();

					pasteDialog.show();
					DialogHelper helper = new DialogHelper(this);
					// The width is applied after show, once the dialog window exists.
					helper.applyDialogWidth(pasteDialog);

					TextView textView = (TextView) view
							.findViewById(R.id.txtPasetMsg);
					
					textView.setText(new StringBuilder(String.valueOf(this.getString(R.string.pastes_message))).append("\n").toString());
					
					Button confirmButton = (Button) view
							.findViewById(R.id.btnHasEdit);
					confirmButton.setOnClickListener(new ShareFolderConfirmListener(this,
							pasteDialog));
					
					Button negativeButton = (Button) view
							.findViewById(R.id.btnNoEdit);
					negativeButton.setOnClickListener(new ShareFolderNegativeListener(this,
							pasteDialog));
					
					Button cancelButton = (Button) view
							.findViewById(R.id.btnCancel);
					cancelButton.setOnClickListener(new DialogDismissClickListener(this,
							pasteDialog));
				} else {
					dialog.setMessage(R.string.pastes_message);
					dialog.setPositiveButton(ResourceHelper.getOkButtonId(), new
							ShareFolderRetryListener(this));
					dialog.setNegativeButton(ResourceHelper.getCancelButtonId(), null);

					dialog.create().show();
				}
			}
		}
	}

	/**
	 * Opens the rename dialog for one row, with the current rows and path; offline is allowed for
	 * local entries.
	 */
	private void moveItem(FileInfo item) {
		if (!DialogHelper.isNetworkConnected(this)
				&& !item.isLocalEntry()) {
			DialogHelper.showNetworkError(this);
		} else {
			FileActionHandler handler = new FileActionHandler(this);
			handler.showRenameDialog(items, item, currentFolder.getPath());
			handler.setListener(new RefreshOnSuccessListener(this));
		}
	}

	// Runs an action chosen from the popup menu of a single item.
	void performItemAction(int actionId, FileInfo item) {
		switch (actionId) {
		// A folder row opens as a folder and any other row opens as a file.
		case 5:
			if (item.isFolder()) {
				openFolder(item);
				break;
			}
			openFile(item, null, 5);
			break;
		case 6:
			moveItem(item);
			break;
		case 7:
			runOperation(item, 7);
			break;
		case 8: {
			List selectedItems = new ArrayList();
			selectedItems.add(item);
			// The per-row copy and cut record the row's own path as the current path, where the
			// list-menu versions use the current folder's path.
			ShareOperationController.setCurrentPath(item.getPath());
			ShareOperationController.applySelection(selectedItems,
					AlbumMode.SHARE_LIST_ID, true);
			break;
		}
		case 9: {
			List selectedItems = new ArrayList();
			selectedItems.add(item);
			ShareOperationController.setCurrentPath(item.getPath());
			ShareOperationController.applySelection(selectedItems,
					AlbumMode.SHARE_LIST_ID, false);
			break;
		}
		case 11:
			openItem(item, 11);
			break;
		case 12:
			openFile(item, null, 12);
			break;
		case 13: {
			// A file over the web download limit gets the size error and no link screen.
			if (item.getSize() > settings.getWebDownloadMaxSize()) {
				new DialogHelper(this).showOversizeError(
						settings.getWebDownloadMaxSize(), "");
				break;
			}
			Intent intent = new Intent(this, ShareWebLinkDialog.class);
			intent.putExtra("FILES_KEY", item.getPath());
			startActivity(intent);
			break;
		}
		case 14: {
			Intent intent = new Intent(this, NetPrintDialog.class);
			intent.putExtra("FILES_KEY", item.getPath());
			intent.putExtra("FILES_NAME", item.getParentPath());
			startActivity(intent);
			break;
		}
		case 15:
			shareItems(item);
			break;
		case 16:
			openFile(item, null, 16);
			break;
		case 17:
			// Lock toggles: a row that has a sync id is unlocked with option 18 instead.
			if (item.hasSyncId()) {
				openItem(item, 18);
				break;
			}
			openItem(item, 17);
			break;
		case 19:
			openFile(item, null, 19);
			break;
		case 20:
			openFile(item, null, 20);
			break;
		case 21:
			new FileActionHandler(this).showActionChooser(item);
			break;
		case 22: {
			// The row's full path gets the tree prefix, so "/a/b" becomes "/FOLDER/a/b" inside
			// /FOLDER and "/SHAREFOLDER/a/b" elsewhere.
			String path = currentFolder.getPath().startsWith("/FOLDER") ? "/FOLDER"
					+ item.getFullPath() : "/SHAREFOLDER" + item.getFullPath();
			CommonUtils.copyToClipboard(getApplicationContext(),
					ResourceHelper.resolvePath(getApplicationContext(), path,
							AlbumMode.SHARE_LIST_ID));
			break;
		}
		case 23:
			runOperation(item, 23);
			break;
		case 24: {
			List selectedItems = new ArrayList();
			selectedItems.add(item);
			pasteItems(selectedItems, false, 24);
			break;
		}
		case 25:
			openFileList(item);
			break;
		default:
			break;
		}
	}

	/**
	 * Offers sort ids 300 to 307. Only the two name sorts appear until a file is listed; the date
	 * labels change inside trash, and the creator sorts appear only under /SHAREFOLDER.
	 */
	private void showSortDialog() {
		List items = new ArrayList();
		items.add(this.createMenuItem(300,
				R.string.sort_by_file_name1));
		items.add(this.createMenuItem(301,
				R.string.sort_by_file_name2));
		if (sortEnabled) {
			items.add(this.createMenuItem(302,
					R.string.sort_by_file_size1));
			items.add(this.createMenuItem(303,
					R.string.sort_by_file_size2));
			if (currentFolder.getPath().contains("/.Trash.")) {
				items.add(this.createMenuItem(
						304,
						R.string.sort_by_deleted_ascend));
				items.add(this.createMenuItem(
						305,
						R.string.sort_by_deleted_descend));
			} else {
				items.add(this.createMenuItem(
						304,
						R.string.sort_by_update_date1));
				items.add(this.createMenuItem(
						305,
						R.string.sort_by_update_date2));
			}
			if (currentFolder.getPath().startsWith("/SHAREFOLDER")) {
				items.add(this.createMenuItem(
						306,
						R.string.sort_by_create_user1));
				items.add(this.createMenuItem(
						307,
						R.string.sort_by_create_user2));
			}
		}
		String[] itemArray = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			itemArray[i] = ((FileAction) items.get(i)).getTitle();
		}
		// The saved id is mapped to a position; when it is beyond the list it falls back to 0. For
		// example, sortId 306 outside /SHAREFOLDER gives 6 against 6 entries (0 to 5), so 0 is
		// selected.
		int checkedItem = settings.getSortId()
				- 300;
		int tmpIndex = checkedItem;
		checkedItem = tmpIndex <= itemArray.length - 1 ? tmpIndex : 0;
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
		dialog.setTitle(R.string.sort);
		dialog.setSingleChoiceItems(itemArray, checkedItem,
				new ShareFolderDeleteListener(this, items));
		dialog.create().show();
	}

	@Override
	public void onDestroy() {
		// Clears thumbnails and the temp folder, then unregisters both handlers so no more events
		// reach this instance.
		releaseLoader();
		CommonUtils.deleteContents(appBean.getTempPath());
		HandlerRegistry.setDownloadHandler(null);
		HandlerRegistry.setFileHandler(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from inside a folder returns to the root outside mode 3. At the root, or in
			// mode 3, it pops the activity and still passes the key on.
			if (!"".equals(currentFolder.getPath()) && openMode != 3) {
				folderStack.clear();
				currentFolder = new FileInfo();
				loadFolder(true, false);
				return true;
			} else {
				ActivityStack.pop(tag, this);
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key is consumed at the root; elsewhere it opens the search chooser.
			if ("".equals(currentFolder.getPath())) {
				return true;
			}
			openSearch(4);
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT >= 11) {
			ImageUtil.refreshMenu(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
