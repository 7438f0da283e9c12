/*
 * Shows search results as a paged file list and lets the user browse into folders, sort, search
 * again, paste, open and act on items. onCreate reads the query and search scope from the
 * launching intent, builds the adapter and calls loadList. loadList shows a progress dialog and
 * starts a background loader thread. Most other work goes to helper, listener and thread classes
 * that receive this activity and use its package-private fields, such as currentPath, pathStack,
 * readOnly, allItems, displayItems and progressDialog. Each method that starts a thread creates a
 * progress dialog only when progressDialog is null, so one dialog is reused while it exists.
 */
package asia.proxure.keepdata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import asia.proxure.keepdata.list.FileSelListActivity;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.Paginator;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import jp.co.nsw.appnow.R;

public class SearchResultView extends BaseListActivity {
	/**
	 * Starts with no adapter; initAdapter installs one during onCreate, and refreshList checks for
	 * it.
	 */
	private ListView listView;
	TextView noDataText;
	ActionBarHelper titleBar;
	PrefStore listStore;
	/**
	 * Set only when app_data is present: the folder items of the passed ShareSelection when
	 * searching from the share root, otherwise an empty list.
	 */
	List busyList;
	ShareServerClient shareClient;
	/**
	 * Label of the parent folder row, from R.string.parent_folder; openItem compares an item's
	 * parent path with it to detect a step up.
	 */
	String parentLabel = "";
	String currentPath = "";
	Paginator pageInfo = null;
	/**
	 * Cleared on every loadList, so the sort dialog lists only the two file-name options until
	 * this is set to true again.
	 */
	boolean showDetailSort = false;
	boolean loading = false;
	List allItems = null;
	List pendingItems = null;
	List displayItems = null;
	FileListAdapter adapter = null;
	int counter = 0;
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	/**
	 * Paths to return to: openItem pushes the current path when it enters a folder and pops it
	 * when the parent row is chosen.
	 */
	Stack pathStack = new Stack();
	boolean autoRefresh = true;
	boolean pendingRefresh = false;
	/**
	 * Set in openItem to the chosen item's parent path before any navigation happens.
	 */
	String lastPath = "";
	/**
	 * Set in openItem to the path that was current before the navigation.
	 */
	String leftPath = "";
	boolean readOnly = false;
	/**
	 * Maps a folder path to a Boolean read-only flag; openItem uses an entry when it returns to
	 * that path.
	 */
	HashMap folderReadOnlyMap = new HashMap();
	/**
	 * Root of the current search. refreshList shows item paths only while currentPath equals this.
	 */
	String searchPath = "";
	String queryText = "";
	String searchType = "";
	/**
	 * Applies to the messageHandler field declared below.
	 */
	@SuppressLint("HandlerLeak")
	
	Handler messageHandler = new SearchResultHandler(this);
	final Runnable refreshTask = new SearchResultRefresher(this);
	final Runnable loadTask = new SearchResultLoadFinished(this);
	static final Object lock = new Object();
	/**
	 * Item handed from startOpenItem to the FolderStatusChecker runnable through this shared
	 * field.
	 */
	FileInfo pendingItem = null;
	final Runnable pageTask = new SearchResultRetryTask(this);
	boolean needsReload = false;
	final Runnable resumeTask = new SearchResultReloadTask(this);
	/**
	 * Static, so it is shared by every instance. onCreate sets it from getApplication(), and
	 * openItemWithState passes it to FileOpener.
	 */
	static AppBean appBean;


	/**
	 * Builds one popup entry for the ids 3 (sort), 4 (search), 10 (paste) and 999 (close); any
	 * other id gets an entry with no title.
	 */
	private FileAction createMenuItem(int id) {
		FileAction item = new FileAction();
		item.setActionId(id);

		switch (id) {
		case 3:
			item.setTitle(getString(R.string.sort));
			// Sort is hidden when allItems is empty, or still null because no list has loaded yet.
			if (allItems == null || allItems.size() <= 0) {
				item.setVisible(false);
			}
			break;
		case 4:
			item.setTitle(getString(R.string.search_label));
			break;
		case 999:
			item.setTitle(getString(R.string.btn_com_close));
			break;
		case 10:
			item.setTitle(getString(R.string.btn_paste));
			break;
		}
		return item;
	}

	/**
	 * Builds an entry whose title comes from the given string resource, used for the sort and
	 * search sub-choices.
	 */
	private FileAction createLabeledMenuItem(int id, int labelId) {
		FileAction item = new FileAction();
		item.setActionId(id);
		item.setTitle(getString(labelId));
		return item;
	}

		  /**
		   * Shows the main popup in a fixed order: sort, search, paste when canSearchIn allows it
		   * for the current path, then close.
		   */
		  void showMainMenu(View anchor)
		  {
		    ArrayList menuItems = new ArrayList();
		    menuItems.add(createMenuItem(3));
		    menuItems.add(createMenuItem(4));
		    if (canSearchIn(currentPath))
		      menuItems.add(createMenuItem(10));
		    menuItems.add(createMenuItem(999));
		    PopupMenu popupMenu = new PopupMenu(this, anchor);
		    popupMenu.setItems(menuItems);
		    popupMenu.showDefault();
		    popupMenu.setListener(new SearchResultItemListener(this, menuItems));
		  }

		  /**
		   * Item actions come from FileAction.buildActions for this one item, so the set depends
		   * on the item rather than on the current folder.
		   */
		  void showItemMenu(View anchor, FileInfo fileItem)
		  {
		    List menuItems = FileAction.buildActions(getApplicationContext(), fileItem);
		    PopupMenu popupMenu = new PopupMenu(this, anchor);
		    popupMenu.setItems(menuItems);
		    popupMenu.showMenu(240, 16.0F);
		    popupMenu.setListener(new ItemActionListener(this, menuItems, fileItem));
		  }

		  /**
		   * Handles a row tap. When the item's parent path equals the parent label it is the
		   * step-up row: pop back to the previous path, or stay if the stack is empty, and
		   * recompute readOnly. Example: in /SHAREFOLDER/a, tapping folder /SHAREFOLDER/a/b pushes
		   * /SHAREFOLDER/a; tapping the parent row afterwards pops it back.
		   */
		  void openItem(FileInfo fileItem)
		  {
		    if (!DialogHelper.isNetworkConnected(this))
		      DialogHelper.showNetworkError(this);
		    else {
		      this.lastPath = fileItem.getParentPath();
		      this.leftPath = this.currentPath;
		      if (this.lastPath.equals(this.parentLabel)) {
		        if (!this.pathStack.isEmpty())
		          this.currentPath = (String)this.pathStack.pop();
		        // Leaving for the share root or any /FOLDER path resets readOnly first; a stored
		        // map entry then takes precedence.
		        if (("/SHAREFOLDER".equals(this.currentPath)) || (this.currentPath.startsWith("/FOLDER")))
		          this.readOnly = false;
		        if (this.folderReadOnlyMap.containsKey(this.currentPath)) {
		          Boolean folderValue = (Boolean)this.folderReadOnlyMap.get(this.currentPath);
		          this.readOnly = folderValue.booleanValue();
		        }
		      } else if (fileItem.isFolder()) {
		        this.pathStack.push(this.currentPath);
		        this.currentPath = fileItem.getPath();
		        // Only share-folder paths take readOnly from the item's isSelected flag; other
		        // folders keep the previous value.
		        if (this.currentPath.startsWith("/SHAREFOLDER"))
		          this.readOnly = fileItem.isSelected();
		      }
		      // The list reloads even for a non-folder item that is not the parent row, and then
		      // the path is unchanged.
		      loadList(true, true);
		    }
		  }

		  /**
		   * Sends one item through FileSendHelper. The current path is set before execute and the
		   * result callback is attached after it.
		   */
		  void runItemAction(FileInfo fileItem, int actionId)
		  {
		    if (!DialogHelper.isNetworkConnected(this)) {
		      DialogHelper.showNetworkError(this);
		    } else {
		      FileSendHelper sendHelper = new FileSendHelper(this);
		      ArrayList selectedItems = new ArrayList();
		      selectedItems.add(fileItem);
		      sendHelper.setCurrentPath(this.currentPath);
		      sendHelper.execute(selectedItems, actionId);
		      sendHelper.setListener(new ResultCallback2(this));
		    }
		  }

		  /**
		   * Only action 24 uses the items argument, through the static setCurrentPath and
		   * startProcess. Every other action runs startOperation on currentPath with allItems,
		   * which is why pasteFromClipboard can pass null with action 8.
		   */
		  void runBatchAction(List items, boolean shared, int actionId)
		  {
		    ShareOperationController controller = new ShareOperationController(this);
		    controller.setResultListener(new SearchResultPageListener(this));
		    if (actionId == 24) {
		      ShareOperationController.setCurrentPath(this.currentPath);
		      controller.startProcess(items, actionId);
		    } else {
		      controller.startOperation(this.currentPath, shared, this.allItems);
		    }
		  }

		  /**
		   * On the first call, while no adapter is attached, this only attaches it and leaves the
		   * flags and items as they are. Later calls refresh the owner and path flags and the
		   * items before notifying the list.
		   */
		  void refreshList(boolean clearThumbnails)
		  {
		    if (this.listView.getAdapter() == null) {
		      setListAdapter(this.adapter);
		    } else {
		      this.adapter.setShowOwner(isShareFolder());
		      this.adapter.setShowPath(this.currentPath.equals(this.searchPath));
		      this.adapter.setItems(this.displayItems, clearThumbnails);
		      this.adapter.notifyDataSetChanged();
		    }
		  }

		  /**
		   * Returns without a dialog or a load thread when CarrierSettings.getFontName() equals
		   * the empty string.
		   */
		  void loadList(boolean paramBoolean1, boolean isPush)
		  {
		    this.showDetailSort = false;
		    if ("".equals(CarrierSettings.getFontName())) {
		      return;
		    }
		    // The dialog is created only once. Later loads reuse it, so the cancel listener keeps
		    // the isPush value from the first call.
		    if (this.progressDialog == null) {
		      this.progressDialog = new ProgressDialog(this);
		      this.progressDialog.setMessage(getString(R.string.proc_net));
		      this.progressDialog.setIndeterminate(false);
		      this.progressDialog.setCancelable(true);
		      this.progressDialog.setOnCancelListener(new SearchCancelListener(this, isPush));
		      this.progressDialog.setButton(getString(R.string.btn_com_cancel), 
		        new DialogCancelListener(this));
		      this.progressDialog.show();
		    }

		    Thread t = new SearchResultLoaderThread(SearchResultView.this);
		    t.start();
		  }

		  /**
		   * Decides whether paste appears in the main menu for the given path.
		   */
		  private boolean canSearchIn(String targetPath)
		  {
		    boolean retVal = false;
		    // Paste is offered only when isSameOperation passes, and never for the share root, a
		    // read-only folder or anything under the backup folder.
		    if (ShareOperationController.isSameOperation(AlbumMode.SEARCH_LIST, targetPath, "0")) {
		      if ((targetPath.equals("/SHAREFOLDER")) || (this.readOnly) || 
		        (targetPath
		        .startsWith("/FOLDER/BackupFolder"))) {
		        return false;
		      }
		      retVal = true;
		      // For a favorite folder, at least one clipboard item must have a favorite parent
		      // path. The loop stops at the first match, and an empty clipboard gives false.
		      if (targetPath.startsWith("/FOLDER/.Favorite.")) {
		        boolean isAllowed = false;
		        for (int index = 0; (index < ShareOperationController.getItems()
		          .size()) && (!isAllowed); index++) {
		          FileInfo fileItem = (FileInfo)ShareOperationController.getItems()
		            .get(index);
		          String parentPath = fileItem.getParentPath();
		          isAllowed = FileTypes.isFavorite(parentPath);
		        }
		        if (!isAllowed)
		          return false;
		      }
		    }
		    return (retVal);
		  }

		  /**
		   * Dispatches the main popup choice. Sort ids 300 to 307 are added in order, so a
		   * choice's index equals its id minus 300.
		   */
		  void onMenuSelected(int selected) {
		    switch (selected) {
		    case 10:
		      pasteFromClipboard();
		      break;
		    case 3:
		      List sortItems = new ArrayList();
		      sortItems.add(createLabeledMenuItem(300, R.string.sort_by_file_name1));
		      sortItems.add(createLabeledMenuItem(301, R.string.sort_by_file_name2));
		      if (showDetailSort) {
		        sortItems.add(createLabeledMenuItem(302, R.string.sort_by_file_size1));
		        sortItems.add(createLabeledMenuItem(303, R.string.sort_by_file_size2));
		        sortItems.add(createLabeledMenuItem(304, R.string.sort_by_update_date1));
		        sortItems.add(createLabeledMenuItem(305, R.string.sort_by_update_date2));
		        if (isShareFolder()) {
		          sortItems.add(createLabeledMenuItem(306, R.string.sort_by_create_user1));
		          sortItems.add(createLabeledMenuItem(307, R.string.sort_by_create_user2));
		        }
		      }
		      CharSequence sortOptions[] = new CharSequence[sortItems.size()];
		      for (int index = 0; index < sortItems.size(); index++)
		        sortOptions[index] = ((FileAction)sortItems.get(index)).getTitle();
		      // Example: stored sort id 305 with only the two name options gives index 5, which is
		      // above the last index 1, so the first option is preselected.
		      int defaultIndex = this.listStore.getSortId() - 300;
		      if (defaultIndex > sortOptions.length - 1)
		        defaultIndex = 0;
		      AlertDialog.Builder sortDialogBuilder = new AlertDialog.Builder(
		        this);
		      sortDialogBuilder.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
		      sortDialogBuilder.setTitle(R.string.sort);
		      sortDialogBuilder.setSingleChoiceItems(sortOptions, defaultIndex, 
		        new SearchResultDialogClickListener(this, sortItems));
		      AlertDialog sortDialog = sortDialogBuilder.create();
		      sortDialog.show();
		      break;
		    case 4:
		      showSearchOptions(4);
		      break;
		    case 999:
		      // Close removes this activity through ActivityStack, the same way the back key does.
		      ActivityStack.pop(getClass().getSimpleName(), this);
		    }
		  }

		  /**
		   * Opens FileSelListActivity in mode 1. A single-file target gets TG_FILE_INFO, an image
		   * gets a slide list built for the stored user id, and any other item gets neither extra.
		   */
		  void openSelectedFile(FileInfo fileItem)
		  {
		    if (!DialogHelper.isNetworkConnected(this))
		      DialogHelper.showNetworkError(this);
		    else {
		      Intent intent = new Intent(this,
		        FileSelListActivity.class);
		      intent.putExtra("OPEN_MODE", 1);
		      if (FileTypes.isSingleFileTarget(fileItem.getParentPath()))
		        intent.putExtra("TG_FILE_INFO", fileItem);
		      else if (FileTypes.isImage(fileItem.getParentPath())) {
		        ShareSelection pictureList = new ShareSelection();
		        pictureList.createShareTarget(fileItem, this.listStore.getUserId());
		        intent.putExtra("PIC_SLIDE_LIST", pictureList);
		      }
		      startActivity(intent);
		    }
		  }

		  /**
		   * Runs one action on a single item through FileActionHandler; the callback is attached
		   * before startOperation.
		   */
		  final void runFileAction(FileInfo targetFile, int actionId)
		  {
		    if (!DialogHelper.isNetworkConnected(this)) {
		      DialogHelper.showNetworkError(this);
		    } else {
		      List selectedItems = new ArrayList();
		      selectedItems.add(targetFile);
		      FileActionHandler handler = new FileActionHandler(this);
		      handler.setListener(new ResultCallback4(this));
		      handler.startOperation(selectedItems, actionId);
		    }
		  }

		  /**
		   * Tests the folder part of a file path, as built by toFolderPath, against the backup
		   * folder prefix.
		   */
		  boolean isBackupFolder(String path)
		  {
		    String folderPath = toFolderPath(path);
		    return folderPath.startsWith("/FOLDER/BackupFolder");
		  }

		  /**
		   * Drops the last path segment and prefixes the root chosen by currentPath, not by the
		   * argument. Example: "/BackupFolder/x.txt" in a /FOLDER view gives
		   * "/FOLDER/BackupFolder".
		   */
		  String toFolderPath(String path)
		  {
		    int slashPos = path.lastIndexOf("/");
		    if (slashPos != -1) {
		      path = path.substring(0, slashPos);
		    }
		    if (isShareFolder()) {
		      return "/SHAREFOLDER" + path;
		    }
		    return "/FOLDER" + path;
		  }

		  /**
		   * Action 4 asks for a search mode only in a share folder and picks file name directly
		   * elsewhere; 401 and 402 set the file-name or author-name mode. searchType is set before
		   * onSearchRequested is called.
		   */
		  void showSearchOptions(int action)
		  {
		    switch (action) {
		    case 4:
		      if (isShareFolder()) {
		        List menuItems = new ArrayList();
		        menuItems.add(createLabeledMenuItem(401, R.string.search_by_file_name));
		        menuItems
		          .add(createLabeledMenuItem(402, R.string.search_by_auth_name));
		        SelectableListAdapter actionList = new SelectableListAdapter(this, menuItems);
		        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		        dialogBuilder.setIcon(android.R.drawable.ic_menu_search);
		        dialogBuilder.setTitle(R.string.search_label);
		        dialogBuilder.setAdapter(actionList, new SearchResultSortListener(
		          this, menuItems));
		        AlertDialog searchDialog = dialogBuilder.create();
		        searchDialog.show();
		      } else {
		        this.searchType = "filename";
		        onSearchRequested();
		      }
		      break;
		    case 401:
		      this.searchType = "filename";
		      onSearchRequested();
		      break;
		    case 402:
		      this.searchType = "authname";
		      onSearchRequested();
		    }
		  }





			  /**
			   * Opens the rename dialog with the whole allItems list and the folder derived from
			   * the item's full path.
			   */
			  void showTargetDialog(FileInfo fileItem)
			  {
			    if (!DialogHelper.isNetworkConnected(this)) {
			      DialogHelper.showNetworkError(this);
			    }
			    else {
			      String folderPath = toFolderPath(fileItem
			        .getFullPath());
			      FileActionHandler renameHandler = new FileActionHandler(this);
			      renameHandler.showRenameDialog(this.allItems, fileItem, folderPath);
			      renameHandler.setListener(new ResultCallback3(this));
			    }
			  }

		  /**
		   * Attaches a listener to each of the five pager buttons in the sharefolderlist layout;
		   * this needs setContentView to have run first.
		   */
		  private void bindPagerButtons()
		  {
		    Button headBtn = (Button)findViewById(R.id.btnHeadPage);
		    headBtn.setOnClickListener(new SearchResultEClickListener(this));
		    Button prevBtn = (Button)findViewById(R.id.btnPrePage);
		    prevBtn.setOnClickListener(new SearchResultHClickListener(this));
		    Button nextBtn = (Button)findViewById(R.id.btnNextPage);
		    nextBtn.setOnClickListener(new SearchResultGClickListener(this));
		    Button lastBtn = (Button)findViewById(R.id.btnLastPage);
		    lastBtn.setOnClickListener(new RefreshClickListener2(this));
		    Button goBtn = (Button)findViewById(R.id.btnGotoPage);
		    goBtn.setOnClickListener(new PageGotoClickListener2(this));
		  }

		  /**
		   * Called with a sort id rather than a page number.
		   */
		  void goToPage(int pageNumber)
		  {
		    if (this.progressDialog == null) {
		      this.progressDialog = DialogHelper.showNetProgress(this);
		    }
		    // The chosen sort id is stored through setSortId before the background thread starts, so
		    // the thread reads it from listStore.
		    this.listStore.setSortId(pageNumber);

		    Thread t = new SearchResultSortThread(this);
		    t.start();
		  }

		  /**
		   * Wraps the one item in a list and passes it to FileMoveHelper.saveFavorites.
		   */
		  void showShareDialog(FileInfo fileItem)
		  {
		    if (!DialogHelper.isNetworkConnected(this))
		      DialogHelper.showNetworkError(this);
		    else {
		      List pendingList = new ArrayList();
		      pendingList.add(fileItem);
		      FileMoveHelper manager = new FileMoveHelper(this);
		      manager.saveFavorites(pendingList);
		    }
		  }

		  /**
		   * Starts the fetch thread, reusing an existing progress dialog when there is one.
		   */
		  final void reloadInBackground()
		  {
		    if (this.progressDialog == null) {
		      this.progressDialog = DialogHelper.showNetProgress(this);
		    }

		    Thread t = new SearchResultFetchThread(this);
		    t.start();
		  }

		  /**
		   * The item is stored before the thread starts, so the runnable can read it when it runs.
		   */
		  final void startOpenItem(FileInfo fileItem)
		  {
		    if (!DialogHelper.isNetworkConnected(this))
		      DialogHelper.showNetworkError(this);
		    else {
		      this.pendingItem = fileItem;
		      if (this.progressDialog == null) {
		        this.progressDialog = DialogHelper.showNetProgress(this);
		      }

		      Runnable statusTask = new FolderStatusChecker(this);
		      Thread t = new Thread(statusTask);
		      t.start();
		    }
		  }

		  /**
		   * Requires displayItems to exist first; onCreate creates it before calling this. Paths
		   * start visible because currentPath equals searchPath at that point.
		   */
		  private void initAdapter()
		  {
		    this.adapter = new FileListAdapter(this, this.displayItems, this.listView);
		    this.adapter.setShowOwner(isShareFolder());
		    this.adapter.setShowPath(true);
		    ItemClickListener2 actionListener = new ItemClickListener2(this);
		    this.adapter.setItemActionListener(actionListener);
		    setListAdapter(this.adapter);
		    clearAdapter();
		  }

		  /**
		   * Clears thumbnails whenever an adapter exists, so it can be called before initAdapter
		   * has run.
		   */
		  private void clearAdapter()
		  {
		    if (this.adapter != null)
		      this.adapter.clearThumbnails();
		  }

		  /**
		   * With no page info or a single page, all five buttons are off. Otherwise go is on, head
		   * and prev need a current page above 1, and next and last need one below the page count.
		   * Example: page 1 of 3 enables next and last only.
		   */
		  final void updatePagerButtons()
		  {
		    Button headBtn = (Button)findViewById(R.id.btnHeadPage);
		    Button prevBtn = (Button)findViewById(R.id.btnPrePage);
		    Button nextBtn = (Button)findViewById(R.id.btnNextPage);
		    Button lastBtn = (Button)findViewById(R.id.btnLastPage);
		    Button goBtn = (Button)findViewById(R.id.btnGotoPage);
		    if ((this.pageInfo == null) || (this.pageInfo.getPageCount() == 1)) {
		      headBtn.setEnabled(false);
		      prevBtn.setEnabled(false);
		      nextBtn.setEnabled(false);
		      lastBtn.setEnabled(false);
		      goBtn.setEnabled(false);
		    } else {
		      goBtn.setEnabled(true);
		      if (this.pageInfo.getCurrentPage() - 1 > 0) {
		        headBtn.setEnabled(true);
		        prevBtn.setEnabled(true);
		      } else {
		        headBtn.setEnabled(false);
		        prevBtn.setEnabled(false);
		      }
		      if (this.pageInfo.getCurrentPage() + 1 <= this.pageInfo.getPageCount()) {
		        nextBtn.setEnabled(true);
		        lastBtn.setEnabled(true);
		      } else {
		        nextBtn.setEnabled(false);
		        lastBtn.setEnabled(false);
		      }
		    }
		  }

		  /**
		   * Does nothing for an empty clipboard. Items from a shared folder are pasted at once
		   * with no question; otherwise the user confirms first.
		   */
		  private void pasteFromClipboard() {
		    if (ShareOperationController.getItems().size() == 0)
		      return;
		    if (!DialogHelper.isNetworkConnected(this)) {
		      DialogHelper.showNetworkError(this);
		    } else {
		      if (ShareOperationController.isSharedFolderItem())
		        runBatchAction(null, false, 8);
		      else {
		        AlertDialog.Builder questionBuilder = new AlertDialog.Builder(this);
		        questionBuilder.setTitle(R.string.btn_paste);
		        // In a share folder a custom layout offers three buttons instead of OK and Cancel;
		        // the buttons are found in the inflated view after the dialog is shown.
		        if (isShareFolder()) {
		          View buttonView = LayoutInflater.from(this).inflate(R.layout.paste_dialog, null);
		          questionBuilder.setView(buttonView);
		          AlertDialog confirmDialog = questionBuilder.create();
		          confirmDialog.show();
		          TextView messageView = (TextView)buttonView.findViewById(R.id.txtPasetMsg);
		          messageView.setText(getString(R.string.pastes_message) + "\n");
		          Button yesButton = (Button)buttonView.findViewById(R.id.btnHasEdit);
		          yesButton.setOnClickListener(new SearchResultConfirmListener(this, confirmDialog));
		          Button noButton = (Button)buttonView.findViewById(R.id.btnNoEdit);
		          noButton.setOnClickListener(new SearchResultCancelListener(this, confirmDialog));
		          Button cancelButton = (Button)buttonView.findViewById(R.id.btnCancel);
		          cancelButton.setOnClickListener(new DialogDismissListener2(this,confirmDialog));
		        } else {
		          questionBuilder.setMessage(R.string.pastes_message);
		          questionBuilder.setPositiveButton(ResourceHelper.getOkButtonId(), new SearchResultNegativeListener(this));
		          // A null listener makes Cancel only close the dialog.
		          questionBuilder.setNegativeButton(ResourceHelper.getCancelButtonId(), null);
		          AlertDialog confirmDialog = questionBuilder.create();
		          confirmDialog.show();
		        }
		      }
		    }
		  }

		  /**
		   * The share mode follows currentPath, so it changes as the user navigates.
		   */
		  private boolean isShareFolder()
		  {
		    return this.currentPath.startsWith("/SHAREFOLDER");
		  }

	/**
	 * Opens an item with the given action. Folder copies are ignored. Images opened with action 5
	 * or 19 go to the album page, and everything else goes to FileOpener.
	 */
	public void openItemWithState(FileInfo fileItem,ShareState refreshTask,int actionId)
	{
		if(!DialogHelper.isNetworkConnected(this)){
			DialogHelper.showNetworkError(this);
		}else{
			if(fileItem.isCopyOfFolder())
				return;
			String parentPath = fileItem.getParentPath();
			// The .fvrt marker is stripped only for the image test and the album index lookup; the
			// download branch below checks the unstripped parent path.
			if(FileTypes.isFavorite(fileItem.getParentPath()))
				parentPath = parentPath.replace(".fvrt", "");
	
			if(FileTypes.isImage(parentPath)&&(actionId ==5||actionId ==19)){
	
				ShareSelection picSlideList = new ShareSelection();
				int selPoint =  picSlideList.findIndex(displayItems,parentPath);
				Intent intent = new Intent(this,AlbumPageView.class);
				intent.putExtra("POSITION", selPoint);
				intent.putExtra("FROM_LIST_ID", AlbumMode.SEARCH_LIST);
				intent.putExtra("ACTION_ID", actionId);
				intent.putExtra("ALBUM_DATALIST",picSlideList);
				// Request code 5 marks action 19 and 4 any other album action; onActivityResult
				// handles only these two.
				startActivityForResult(intent, (actionId==19)?5:4);
			} else {
	
				FileOpener opener = new FileOpener(this,appBean);
				if(fileItem.getParentPath().endsWith(".fvrt")){
					opener.downloadItem(fileItem, actionId);
				} else {
					// Action 25 needs the state passed in; this parameter hides the refreshTask
					// field.
					if (actionId == 25) {
						opener.setSlideResult(refreshTask);
					}
					opener.openItem(fileItem, actionId);
				}
				// The listener is attached after the open or download call has started.
				opener.setResultListener(new ShareResponseCallback(this,actionId,opener));
			}
		}
	}

		  /**
		   * A reload is flagged for request 5 or for result codes 404 and 409. Example: request 4
		   * that returns 404 gives true, and request 4 with any other result gives false. The
		   * progress dialog shown here cannot be cancelled.
		   */
		  protected void onActivityResult(int requestCode, int resultCode, Intent data)
		  {
		    boolean status = false;
		    if ((requestCode == 4) || (requestCode == 5)) {
		      if (this.progressDialog == null) {
		        this.progressDialog = ProgressDialog.show(this, null, 
		          getString(R.string.proc_unload), true, false);
		      }
		      status = (requestCode == 5) || (resultCode == 404) || (resultCode == 409);
		      this.needsReload = status;
		      Thread reloadTask = new SearchResultCacheThread(this);
		      reloadTask.start();
		    }
		  }

		  /**
		   * Constant 7 requests the custom title feature, which must happen before setContentView.
		   * The app_data bundle carries the search scope, and without it searchPath stays empty
		   * and busyList stays null.
		   */
		  public void onCreate(Bundle savedInstanceState)
		  {
		    super.onCreate(savedInstanceState);
		    Window window = this.getWindow();
		    window.requestFeature(7);
		    setContentView(R.layout.sharefolderlist);
		    this.titleBar = new ActionBarHelper(window);
		    this.titleBar.setTitleRes(R.string.search_folder_title, true);
		    this.titleBar.setListener(new SearchResultViewClickCallback(this));
		    Intent myIntent = getIntent();
		    this.queryText = myIntent.getStringExtra("query");
		    Bundle dataBundle = myIntent.getBundleExtra("app_data");
		    if (dataBundle != null) {
		      this.searchPath = dataBundle.getString("SEARCH_PATH");
		      this.searchType = dataBundle.getString("SEARCH_TYPE");
		      this.busyList = new ArrayList();
		      // From the share root the bundle supplies a folder list; from any other scope it
		      // supplies only the read-only flag.
		      if ("/SHAREFOLDER".equals(this.searchPath)) {
		        ShareSelection targetList = (ShareSelection)dataBundle.get("SERCH_BUSYOLIST");
		        this.busyList = targetList.getFolderItems();
		      } else {
		        this.readOnly = dataBundle.getBoolean("SERCH_READONLY");
		      }
		    }
		    this.parentLabel = getString(R.string.parent_folder);
		    this.currentPath = this.searchPath;
		    this.listView = getListView();
		    this.listView.setItemsCanFocus(true);
		    // Mode 2 is multiple choice, and visibility 8 hides the no-data text until a load
		    // shows it.
		    this.listView.setChoiceMode(2);
		    this.noDataText = ((TextView)findViewById(R.id.txtNoData));
		    this.noDataText.setVisibility(8);
		    bindPagerButtons();
		    appBean = (AppBean)getApplication();
		    // These fields must be set before loadList, because its thread runs on this activity.
		    this.listStore = new PrefStore(getApplicationContext());
		    this.shareClient = new ShareServerClient(this);
		    this.displayItems = new ArrayList();
		    initAdapter();
		    if (!DialogHelper.isNetworkConnected(this)) {
		      DialogHelper.showNetworkError(this);
		    } else {
		      loadList(true, false);
		    }
		  }


		  /**
		   * Thumbnails are cleared before the base class is destroyed.
		   */
		  public void onDestroy() {
		    clearAdapter();
		    super.onDestroy();
		  }

		  /**
		   * Back (key 4) pops this activity and, when a download handler is registered, sends it
		   * message 1. The method returns false for back.
		   */
		  public boolean onKeyDown(int keyCode, KeyEvent event) {
		    boolean result = false;
		    switch (keyCode) {
		    case 4:
		      ActivityStack.pop(getClass().getSimpleName(), this);
		      if (HandlerRegistry.getDownloadHandler() != null) {
		        HandlerRegistry.getDownloadHandler().sendEmptyMessage(1);
		      }
		      break;
		    default:
		      result = super.onKeyDown(keyCode, event);
		    }
		    return (result);
		  }

		  /**
		   * A new search starts from the folder being viewed: searchPath becomes currentPath, so
		   * paths show there again. Only the query is read from the new intent.
		   */
		  public void onNewIntent(Intent intent) {
		    if ("android.intent.action.SEARCH".equals(intent.getAction())) {
		      clearAdapter();
		      this.noDataText.setVisibility(8);
		      this.searchPath = this.currentPath;
		      this.queryText = intent.getStringExtra("query");
		      if (!DialogHelper.isNetworkConnected(this))
		        DialogHelper.showNetworkError(this);
		      else
		        loadList(true, false);
		    }
		  }

		  
		}
