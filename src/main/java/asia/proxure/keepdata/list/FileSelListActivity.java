/*
 * Picker screen that lists share-server folders so the user can pick a binder (openMode 0), a
 * slide file (mode 1), or a PDF or images (mode 2). onCreate reads the mode and starting folder
 * from the intent. loadList then starts a FolderLoadThread, which fills items off the UI thread
 * and posts binderLoadedTask or folderLoadedTask through handler to rebind the adapter. The
 * listener classes in this package read and write this activity's package-private fields directly:
 * currentFolder and folderStack track navigation, selectedItems and the OK button's tag track the
 * pick, and resultCode carries the server status to the refresh tasks.
 */
package asia.proxure.keepdata.list;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.BaseListActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.EditAction;
import asia.proxure.keepdata.FileMoveHelper;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.ShareSelection;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareServerClient;
import asia.proxure.shareserver.ShareState;

import java.util.List;
import java.util.Stack;

import jp.co.nsw.appnow.R;

@SuppressLint("NewApi")
public class FileSelListActivity extends BaseListActivity {
  /**
   * Server status from the last folder load; 0 is success, and the refresh tasks show an error for
   * any value other than 0 and 404.
   */
  int resultCode;
  /**
   * 0 is binder selection shown full screen, 1 lists slide files, 2 lists PDF and image files; any
   * mode above 0 shows as a dialog-sized window.
   */
  int openMode;
  ListView listView;
  FileSelListAdapter adapter;
  /**
   * Shown by loadList and closed and nulled by whichever refresh task runs, so the next load shows
   * a new one.
   */
  ProgressDialog progressDialog;
  /**
   * Binder name passed in and returned on back; the adapter compares it with each row's parent
   * path to draw the check.
   */
  String currentBinderName;
  /**
   * Replaced by a new list on each load by FolderLoadThread on a worker thread, then handed to the
   * adapter on the UI thread.
   */
  List items;
  ShareServerClient shareClient;
  /**
   * Folders opened before currentFolder, pushed by ItemClickListener and popped by
   * BackClickListener.
   */
  Stack folderStack;
  /**
   * Starting folder for the mode; it stays fixed, and FolderRefreshTask compares it with
   * currentFolder to know when the user is back at the start. Mode 2 keeps the empty path, which
   * means the root.
   */
  String currentFolderPath;
  FileInfo currentFolder;
  /**
   * Maps list position to the chosen entry's path; its size decides whether OK is enabled.
   */
  SparseArray selectedItems;
  Button okButton;
  private Button cancelButton;
  ImageButton backButton;
  TextView barTitle;
  private ImageButton newSlideButton;
  private ImageButton newFolderButton;
  TextView binderLabel;
  PrefStore settings;
  FileInfo targetFile;
  ShareState returnSlideInfo;
  List picSlides;
  private DialogHelper networkHelper;
  /**
   * Created on first use and reused; its listener is replaced for each operation.
   */
  FileMoveHelper folderOperator;
  /**
   * Created at construction on the UI thread, so posted refresh tasks run there.
   */
  final Handler handler;
  /**
   * Posted by FolderLoadThread after a binder-mode load; folderLoadedTask is posted after every
   * other load.
   */
  final Runnable binderLoadedTask;
  final Runnable folderLoadedTask;

  public FileSelListActivity() {
    this.shareClient = null;
    this.progressDialog = null;
    this.handler = new Handler();
    this.resultCode = 0;
    this.openMode = 0;
    this.currentBinderName = "";
    this.targetFile = null;
    this.returnSlideInfo = null;
    this.picSlides = null;
    this.folderStack = new Stack();
    this.currentFolderPath = "";
    this.currentFolder = null;
    this.selectedItems = new SparseArray();
    this.settings = null;
    this.networkHelper = null;
    this.folderOperator = null;
    this.binderLoadedTask = new BinderRefreshTask(this);
    this.folderLoadedTask = new FolderRefreshTask(this);
  }

  /**
   * Keeps the dialog-style window 90% of the shorter screen side wide. In landscape (orientation
   * 2) the height is MATCH_PARENT (-1); in portrait it is 90% of the longer side. Example: a
   * 1080x1920 screen gives width 972 and portrait height 1728.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (this.openMode > 0) {
      Point size = getScreenSize();
      int intWidth = (int) ((double) Math.min(size.x, size.y) * 0.9D);
      if (newConfig.orientation == 2) {
        getWindow().setLayout(intWidth, -1);
      } else {
        int intHeight = (int) ((double) Math.max(size.x, size.y) * 0.9D);
        getWindow().setLayout(intWidth, intHeight);
      }
    }
  }

  /**
   * Extras are read first because the mode chooses the theme, and setTheme and requestFeature must
   * run before setContentView. Mode 0 starts in the memo binder folder, mode 1 in the slide
   * folder, and mode 2 at the empty path, which FolderLoadThread lists as the two root folders.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle extraObj = getIntent().getExtras();
    if (extraObj != null) {
      this.openMode = extraObj.getInt("OPEN_MODE");
      this.currentBinderName = extraObj.getString("CURR_BINDER_NAME");
      this.targetFile = (FileInfo) extraObj.getSerializable("TG_FILE_INFO");
      ShareSelection selection = (ShareSelection) extraObj.getSerializable(("PIC_SLIDE_LIST"));
      if (selection != null) {
        this.picSlides = selection.getShareTargets();
      }
      this.returnSlideInfo = (ShareState) extraObj.getSerializable(("RET_SLIDE_INFO"));
    }
    if (this.openMode == 0) {
      setTheme(R.style.Theme_MyLight);
      // Feature 7 is Window.FEATURE_CUSTOM_TITLE; requestFeature must come before setContentView.
      getWindow().requestFeature(7);
    } else {
      setTheme(R.style.Theme_MyDialog_NoTitle);
    }
    setContentView(R.layout.activity_select_file);
    this.settings = new PrefStore(getApplicationContext());
    if (this.openMode == 0) {
      ActionBarHelper binderActionBar = new ActionBarHelper(getWindow());
      binderActionBar.setTitleRes(R.string.bindermemo_binder_select, false);
      this.binderLabel = (TextView) findViewById(R.id.tvSelectBinder);
      this.binderLabel.setVisibility(0);
      this.binderLabel.setText(getString(R.string.bindermemo_now_binder) + "\n" + this.currentBinderName);
      this.currentFolderPath = "/MEMOCAT/.MEMO.";
    } else {
      Point size = getScreenSize();
      int intWidth = (int) ((double) Math.min(size.x, size.y) * 0.9D);
      if (getResources().getConfiguration().orientation == 2) {
        getWindow().setLayout(intWidth, -1);
      } else {
        int intHeight = (int) ((double) Math.max(size.x, size.y) * 0.9D);
        getWindow().setLayout(intWidth, intHeight);
      }
      // setFinishOnTouchOutside exists from API 11; false keeps a tap outside the dialog from
      // closing it.
      if (Build.VERSION.SDK_INT >= 11) {
        setFinishOnTouchOutside(false);
      }
      if (this.openMode == 1) {
        this.currentFolderPath = "/FOLDER/.MySlide.";
      }
      initActionBar();
    }
    this.listView = getListView();
    this.listView.setItemsCanFocus(true);
    // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE.
    this.listView.setChoiceMode(2);
    this.shareClient = new ShareServerClient(this);
    this.currentFolder = new FileInfo();
    this.currentFolder.setFullPath(this.currentFolderPath);
    // currentFolder starts at currentFolderPath, which FolderRefreshTask later compares against to
    // hide the back button.
    loadList();
  }

  /**
   * Called only in modes 1 and 2, to set up the custom bar and the OK/Cancel row. The back button
   * starts INVISIBLE (4) until a subfolder is opened. The new-slide and new-folder buttons show
   * only in mode 1 (8 is GONE). OK stays disabled until updateSelection records a pick.
   */
  private void initActionBar() {
    View bar = findViewById(R.id.llActionBar);
    bar.setVisibility(0);
    this.barTitle = (TextView) bar.findViewById(R.id.tvBarTitle);
    barTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    this.backButton = (ImageButton) bar.findViewById(R.id.image_back);
    backButton.setVisibility(4);
    backButton.setImageResource(R.drawable.ic_btn_back_folder);
    this.newSlideButton = (ImageButton) bar.findViewById(R.id.image_button1);
    newSlideButton.setImageResource(R.drawable.ic_btn_new_slist);
    this.newFolderButton = (ImageButton) bar.findViewById(R.id.image_button2);
    newFolderButton.setImageResource(R.drawable.ic_btn_new_folder);
    if (this.openMode == 1) {
      barTitle.setText(R.string.pdfpicker_root_myslide);
      this.newSlideButton.setVisibility(0);
      this.newFolderButton.setVisibility(0);
    } else {
      barTitle.setText(R.string.share_folder_title);
      this.newSlideButton.setVisibility(8);
      this.newFolderButton.setVisibility(8);
    }
    backButton.setOnClickListener(new BackClickListener(this));
    newSlideButton.setOnClickListener(new NewSlideClickListener(this));
    newFolderButton.setOnClickListener(new NewFolderClickListener(this));
    LinearLayout btnBar = (LinearLayout) findViewById(R.id.llBtnBar);
    btnBar.setVisibility(0);
    this.okButton = (Button) findViewById(R.id.btnOk);
    okButton.setEnabled(false);
    okButton.setOnClickListener(new ConfirmClickListener(this));
    this.cancelButton = (Button) findViewById(R.id.btnCancel);
    cancelButton.setOnClickListener(new CancelClickListener(this));
  }

  // Files that are not offered for selection in the current mode
  final boolean shouldHide(CommFolderStatusHDP item) {
    // Mode 0 hides every file, so binder mode lists folders only. The backup folder's .SyncCtrl
    // file is hidden in every mode. Mode 1 keeps only slide files, and mode 2 only PDF and image
    // files.
    return (openMode == 0) || (currentFolder.getPath().startsWith("/FOLDER/BackupFolder") && ".SyncCtrl".equals(item
        .getName())) || (openMode == 1 && !FileTypes.isSlideFile(item.getName())) || (openMode == 2
        && !FileTypes.isPdfFile(item.getName()) && !FileTypes.isImageFile(item.getName()));
  }

  /**
   * Starts a background load of currentFolder. The network check is skipped for the empty root
   * path, since that listing is built locally. An existing progress dialog is reused, and the
   * refresh task the thread posts closes it.
   */
  final void loadList() {
    if (networkHelper == null) {
      networkHelper = new DialogHelper(this);
    }
    if (!networkHelper.isNetworkAvailable() && !"".equals(currentFolder.getPath())) {
      networkHelper.showTitledMessage(R.string.network_errtitle, R.string.network_errmsg);
    } else {
      if (progressDialog == null) {
        progressDialog = DialogHelper.showNetProgress(this);
      }
      new FolderLoadThread(this).start();
    }
  }

  /**
   * Handles a tap on a file row: the loop first unchecks conflicting picks, then the mode branch
   * records the new one. Example in mode 2: with images at positions 3 and 5 selected, tapping a
   * PDF at 7 unchecks both, clears the map and leaves {7}.
   */
  void updateSelection(FileInfo entry, int position) {
    // An image deselects chosen PDFs; a PDF or slide deselects every other entry
    for (int i = 0; i < selectedItems.size(); i++) {
      int key = selectedItems.keyAt(i);
      if ((FileTypes.isImageFile(entry.getParentPath())) && (FileTypes
          .isPdfFile((String) selectedItems.valueAt(i)))) {
        if (key >= 0 && key < adapter.getCount()) {
          adapter.getItemAt(key).setChecked(false);
          selectedItems.remove(key);
          // Removing shifts later entries down one index, so i is stepped back to visit the entry
          // that moved into slot i.
          i--;
        }
      } else {
        if ((FileTypes.isPdfFile(entry.getParentPath())) || (FileTypes
            .isSlideFile(entry.getParentPath()))) {
          if (key >= 0 && key < adapter.getCount()) {
            adapter.getItemAt(key).setChecked(false);
          }
        }
      }
    }
    if (this.openMode == 2) {
      if (FileTypes.isPdfFile(entry.getParentPath())) {
        okButton.setText(R.string.pdfpicker_btn_open);
        targetFile = entry;
        entry.setChecked(true);
        selectedItems.clear();
        selectedItems.put(position, entry.getFolderPath());
      } else if (FileTypes.isImageFile(entry.getParentPath())) {
        okButton.setText(R.string.pdfpicker_btn_add);
        // The adapter draws each row's check from isHidden(), and this branch also reads that flag
        // to decide whether to add or remove the position.
        entry.setChecked(!entry.isHidden());
        if (entry.isHidden()) {
          selectedItems.put(position, entry.getFolderPath());
        } else {
          selectedItems.remove(position);
        }
      }
    } else {
      if (this.openMode == 1) {
        entry.setChecked(true);
        selectedItems.clear();
        // Mode 1 keeps a single pick whose value is the parent path, unlike mode 2, which stores
        // folder paths.
        selectedItems.append(position, entry.getParentPath());
      }
    }
    okButton.setEnabled(selectedItems.size() > 0);
    // ConfirmClickListener reads this tag to choose the PDF or image branch; in mode 1 it is
    // passed to startSaveExisting.
    okButton.setTag(entry.getParentPath());
    adapter.notifyDataSetChanged();
  }

  // Memo and chat system folders are never listed
  final boolean isHiddenEntry(CommFolderStatusHDP item) {
    return "/FOLDER/.MEMO.".equals(item.getResourceName()) || "/.CHAT."
        .equals("/" + item.getName());
  }

  /**
   * Only a RESULT_OK from request 26, the PDF editor started by ConfirmClickListener, is forwarded
   * with its NEW_SLIDE_INFO; anything else sets result 0. The screen closes in both cases.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == -1 && requestCode == 26) {
      ShareState slides = (ShareState) data.getSerializableExtra("NEW_SLIDE_INFO");
      Intent intent = new Intent();
      intent.putExtra("NEW_SLIDE_INFO", slides);
      setResult(-1, intent);
    } else {
      setResult(0);
    }
    ActivityStack.pop(getClass().getSimpleName(), this);
  }

  /**
   * Dispatches to FileMoveHelper. isFolderMode creates a folder, or a binder in mode 0. doOnly
   * saves the entry named by the OK button's tag. Otherwise a new slide is started in
   * currentFolder. A new FolderOpResultListener is set each time with isFolderMode as its
   * refreshOnly flag, so a successful folder creation reloads the list.
   */
  void startFolderOperation(boolean isFolderMode, boolean doOnly) {
    if (this.networkHelper == null) {
      this.networkHelper = new DialogHelper(this);
    }

    if (this.networkHelper.isNetworkAvailable()) {
      if (this.folderOperator == null) {
        this.folderOperator = new FileMoveHelper(this);
      }

      this.folderOperator.setListener(new FolderOpResultListener(this, isFolderMode));
      EditAction mode;
      if (isFolderMode) {
        mode = EditAction.NEW_FOLDER;
        EditAction action = this.openMode == 0 ? EditAction.NEW_BINDER : mode;
        this.folderOperator.startNewFolder(this.currentFolder.getPath(), this.items, action);
      } else if (doOnly) {
        String id = (String) this.okButton.getTag();
        this.folderOperator.startSaveExisting(this.currentFolder.getPath(), id);
      } else {
        this.folderOperator.startNewSlide(this.currentFolder.getPath());
      }
    } else {
      this.networkHelper.showTitledMessage(R.string.network_errtitle, R.string.network_errmsg);
    }
  }

  /**
   * Back always closes the screen. Only binder mode first returns RESULT_OK (-1) with the current
   * binder name, so the caller learns the binder picked here.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (openMode == 0) {
        Intent intent = new Intent();
        intent.putExtra("CURR_BINDER_NAME", currentBinderName);
        setResult(-1, intent);
      }
      ActivityStack.pop(getClass().getSimpleName(), this);
      result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

  /**
   * Frees the adapter's thumbnails, and in mode 1 empties the application's temp path.
   */
  @Override
  public void onDestroy() {
    if (adapter != null) {
      adapter.releaseThumbnails();
    }
    if (openMode == 1) {
      AppBean mApp = (AppBean) getApplication();
      CommonUtils.deleteContents(mApp.getTempPath());
    }
    super.onDestroy();
  }
}
