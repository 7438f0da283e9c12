/*
 * Shows the files and folders of a local directory, lets the user move between folders, sort the
 * listing, page through it, tick items and open them. onCreate reads the MODE extra, wires the
 * header bar and the five paging buttons, takes the start directory from PrefStore and calls
 * loadFiles(0). loadFiles records the load kind in loadType, shows one progress dialog and starts
 * a worker thread built from this activity. The package-private fields (fileList, imageList,
 * pageState, loader, progressDialog, currentDir, sortMode) are the state shared with those threads
 * and with the listener and runnable classes, which all receive this instance. updatePageButtons
 * reads pageState, so it only works once a load has set it.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.Paginator;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ServerType;
import jp.co.nsw.appnow.R;

public class SelectFolderView extends BaseListActivity {
	AppBean app;
	ImageButton importButton;
	// 2 hides the import button and the select-all menu items
	int mode = 1;
	ProgressDialog progressDialog;
	// 0: initial load, 1: sorted reload, 2: page change
	int loadType = 0;
	PrefStore folderStore = null;

	String currentDir = "";
	/**
	 * Defaults to 305, the update-date sort id; handleAction turns it into dialog index 305 - 300
	 * = 5.
	 */
	int sortMode = 305;
	boolean extendedOptions = false;
	FileListAdapter loader = null;
	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted
	 * through it run on that thread.
	 */
	final Handler handler = new Handler();
	List<FileInfo> fileList = null;
	List<FileInfo> imageList = null;
	Paginator pageState = null;
	List selectedList = null;
	int headIndex = 0;
	int tailIndex = 0;

    private Button headPageButton = null;
	private Button prePageButton = null;
	private Button nextPageButton = null;
	private Button lastPageButton = null;
    private Button gotoPageButton = null;

    /**
     * Both runnables are bound to this activity, so they can reach the shared list and paging
     * fields.
     */
    final Runnable reloadTask = new SelectFolderUpdater(this);

	final Runnable updateListTask = new SelectFolderImportResult(this);

	private FileAction createMenuItem(int actionId, int titleId) {
		FileAction albumItem = new FileAction();
		albumItem.setActionId(actionId);
		albumItem.setTitle(getString(titleId));

		return albumItem;
	}

	/**
	 * Runs a menu action id: 999 cancels and removes this activity from ActivityStack, 0 and 1
	 * tick or untick all items, and 3 opens the sort chooser. Any other id does nothing.
	 */
	void handleAction(int actionId) {
		switch (actionId) {
		case 999:
			setResult(RESULT_CANCELED);
			ActivityStack.pop(getClass().getSimpleName(), this);
			break;
		case 0:
			setAllSelected(true);
			break;
		case 1:
			setAllSelected(false);
			break;
		case 3:
			List list = new ArrayList();
			list.add(createMenuItem(300, R.string.sort_by_file_name1));
			list.add(createMenuItem(301, R.string.sort_by_file_name2));
			if (extendedOptions) {
				list.add(createMenuItem(302, R.string.sort_by_file_size1));
				list.add(createMenuItem(303, R.string.sort_by_file_size2));
				list.add(createMenuItem(304, R.string.sort_by_update_date1));
				list.add(createMenuItem(305, R.string.sort_by_update_date2));
			}

			String[] strs = new String[list.size()];
			for (int j = 0; j < list.size(); j++) {
				strs[j] = ((FileAction) list.get(j)).getTitle();
			}
			// sort action ids start at 300
			int sortIndex = sortMode - 300;
			// Without extended options only two titles exist, so the default 305 gives index 5 > 1
			// and the first entry is highlighted instead; with all six titles, 5 marks the last
			// entry.
			if (sortIndex > strs.length - 1) {
				sortIndex = 0;
			}

			AlertDialog.Builder sortModeDialog = new android.app.AlertDialog.Builder(this);
			sortModeDialog.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
			sortModeDialog.setTitle(R.string.sort);
			// The listener gets the same list that was shown, so a chosen position maps back to
			// its FileAction.
			sortModeDialog.setSingleChoiceItems(strs, sortIndex, new SelectFolderModeDialogListener(this, list));
			sortModeDialog.create().show();
			break;
		}
	}

	void showOptionsMenu(View mMenuBtn) {
		ArrayList<FileAction> arrayList = new ArrayList<FileAction>();

		// Select-all and deselect-all are offered only with extended options and outside mode 2.
		// Sort and close are always added, in that order.
		if (extendedOptions) {
			if (mode != 2) {
				FileAction fileListDialogItem = new FileAction();
				fileListDialogItem.setActionId(0);
				fileListDialogItem.setTitle(getString(R.string.all_on));
				arrayList.add(fileListDialogItem);

				fileListDialogItem = new FileAction();
				fileListDialogItem.setActionId(1);
				fileListDialogItem.setTitle(getString(R.string.all_off));
				arrayList.add(fileListDialogItem);
			}
		}

		FileAction fileListDialogItem = new FileAction();
		fileListDialogItem.setActionId(3);
		fileListDialogItem.setTitle(getString(R.string.sort));
		arrayList.add(fileListDialogItem);

		fileListDialogItem = new FileAction();
		fileListDialogItem.setActionId(999);
		fileListDialogItem.setTitle(getString(R.string.btn_com_close));
		arrayList.add(fileListDialogItem);

		PopupMenu menu = new PopupMenu(this, mMenuBtn);
		menu.setItems(arrayList);
		menu.showDefault();
		menu.setListener(new SelectFolderPickListener(this, arrayList));
	}


	/**
	 * Builds a one-entry popup with action id 5 for the tapped entry and passes that entry to the
	 * listener.
	 */
	void showDisplayMenu(View view, FileInfo entry) {
		List itemList = new ArrayList();
		FileAction displayItem = new FileAction();
		displayItem.setActionId(5);
		displayItem.setTitle(getString(R.string.popMenu_display, ""));
		itemList.add(displayItem);

		PopupMenu menu = new PopupMenu(this, view);
		menu.setItems(itemList);
		menu.showMenu(240, 16.0F);
		menu.setListener(new SelectFolderEntryListener(this, entry));
	}

	void openItem(FileInfo selectedFileInfo) {

		// Image files open in the slide view at their position in imageList. Every other file goes
		// to FileOpener.
		if (FileTypes.isImageFile(selectedFileInfo.getParentPath())) {

			ShareSelection albumDataList = new ShareSelection();
			// The slide view needs the index of the chosen image within imageList, not its row in
			// the full file list.
			int position = albumDataList.findIndex(imageList, selectedFileInfo.getParentPath());

			Intent intent = new Intent(this, AlbumPageView.class);
			intent.putExtra("POSITION", position);
			intent.putExtra("SDCARD", true);
			intent.putExtra("ALBUM_DATALIST", albumDataList);
			startActivity(intent);
		} else {
			FileOpener openHelper = new FileOpener(this, app);
			openHelper.openItem(selectedFileInfo, 5);
		}
	}

	/**
	 * The model is changed only for selectable entries. The checkbox loop reaches only the row
	 * views the ListView has attached at the moment, not every entry in fileList.
	 */
	private void setAllSelected(boolean select) {
        for (int i = 0; i < fileList.size(); i++) {
            if (((FileInfo) fileList.get(i)).isSelectable()) {
                ((FileInfo) fileList.get(i)).setChecked(select);
            }
        }

        for (int j = 0; j < getListView().getChildCount(); j++) {
            CheckBox checkBox = (CheckBox) getListView().getChildAt(j).findViewById(R.id.cbFileSelect);
            checkBox.setChecked(select);
        }

        // Selecting all enables import and deselecting disables it, regardless of how many entries
        // were selectable.
        importButton.setEnabled(select);
	}

	/**
	 * The directory label is refreshed only after an initial load (loadType 0). Sorting and paging
	 * keep the same directory.
	 */
	final void updatePageButtons() {
        if (loadType == 0) {
            TextView directoryTextView = (TextView) findViewById(R.id.txtDirName);
            directoryTextView.setText(currentDir);
        }

        if (pageState.getPageCount() == 1) {
            headPageButton.setEnabled(false);
            prePageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
            lastPageButton.setEnabled(false);
            gotoPageButton.setEnabled(false);
        } else {
            gotoPageButton.setEnabled(true);

            // Pages are treated as numbered from 1. For example, on page 3 of 3 head and previous
            // are enabled while next and last are disabled; on page 1 of 3 it is the reverse.
            if (pageState.getCurrentPage() - 1 > 0) {
                headPageButton.setEnabled(true);
                prePageButton.setEnabled(true);
            } else {
                headPageButton.setEnabled(false);
                prePageButton.setEnabled(false);
            }

            if (pageState.getCurrentPage() + 1 <= pageState.getPageCount()) {
                nextPageButton.setEnabled(true);
                lastPageButton.setEnabled(true);
            } else {
                nextPageButton.setEnabled(false);
                lastPageButton.setEnabled(false);
            }
        }
	}


	/**
	 * loadType must be set before the thread starts, because updatePageButtons reads it once the
	 * load is done.
	 */
	void loadFiles(int nextLoadType) {
        loadType = nextLoadType;

        // An existing dialog is reused, so a second call while one is showing does not stack
        // another.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_read), true, false);
        }

        if (nextLoadType == 0) {
            Thread thread = new SelectFolderLoaderThread(this);
            thread.start();
        } else if (nextLoadType == 1) {
            Thread thread = new SelectFolderSortThread(this);
            thread.start();
        } else if (nextLoadType == 2) {
            Thread thread = new SelectFolderPageThread(this);
            thread.start();
        }
	}

	/**
	 * Changes currentDir and reloads; when external storage is not mounted nothing happens.
	 */
	void openFolder(FileInfo selectedFileInfo) {
        if (CommonUtils.isExternalStorageMounted()) {
            String selectedDir = selectedFileInfo.getParentPath();
            if (selectedDir.equals(getString(R.string.parent_folder))) {
                // Cuts off the last path segment: "/sdcard/DCIM" has its last slash at 7 and
                // becomes "/sdcard". For "/sdcard" or "/" the index is 0, so it is raised to 1 and
                // the result is "/", which keeps the path from becoming empty.
                int x2 = currentDir.lastIndexOf("/");
                if (x2 <= 0) {
                    x2++;
                }
                currentDir = currentDir.substring(0, x2);
            } else if (selectedFileInfo.isFolder()) {
                // Joining under the root gives "//DCIM", which the replace collapses to "/DCIM".
                currentDir = currentDir + "/" + selectedDir;
                currentDir = currentDir.replace("//", "/");
            }
            // An entry that is neither the parent marker nor a folder leaves currentDir unchanged
            // but still reloads it.
            loadFiles(0);
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // Android requires window features to be requested before setContentView.
        window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.sharefolderlist);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getInt("MODE");
        } else {
            // Without extras the activity is removed from the stack, but the setup below still
            // runs, with mode left at 1.
            ActivityStack.pop(getClass().getSimpleName(), this);
        }

        ActionBarHelper headerBar = new ActionBarHelper(window);
        TextView mTitleView = (TextView) findViewById(R.id.txtTitle);
        if (mode == 2) {
            headerBar.setTitleRes(R.string.import_pb_title, true);
            mTitleView.setText(R.string.import_pb_message);
            importButton = headerBar.showLeftButton();
            importButton.setVisibility(View.GONE);
        } else {
            headerBar.setTitleRes(R.string.import_title, true);
            mTitleView.setText(R.string.import_message);
            importButton = headerBar.showLeftButton();
            importButton.setImageResource(R.drawable.ic_upload);
            // Import stays disabled until setAllSelected(true) or another selection enables it.
            importButton.setEnabled(false);
        }
        headerBar.setListener(new SelectFolderViewClickCallback(this));

        if (CarrierSettings.carrier == ServerType.ENET) {
            FrameLayout headBar=(FrameLayout) findViewById(R.id.flHeadBar);
            headBar.setBackgroundResource(R.drawable.header_album);
        }

        importButton.setOnClickListener(new SelectFolderImportClickListener(this));

        headPageButton = (Button) findViewById(R.id.btnHeadPage);
        headPageButton.setOnClickListener(new SelectFolderPageNextListener(this));

        prePageButton = (Button) findViewById(R.id.btnPrePage);
        prePageButton.setOnClickListener(new SelectFolderPagePrevListener(this));

        nextPageButton = (Button) findViewById(R.id.btnNextPage);
        nextPageButton.setOnClickListener(new SelectFolderPageLastListener(this));

        lastPageButton = (Button) findViewById(R.id.btnLastPage);
        lastPageButton.setOnClickListener(new SelectFolderPageFirstListener(this));

        gotoPageButton = (Button) findViewById(R.id.btnGotoPage);
        gotoPageButton.setOnClickListener(new SelectFolderPageGotoListener(this));

        app = (AppBean) getApplication();
        folderStore = new PrefStore(getApplicationContext());
        currentDir = folderStore.getImportPath();
        getListView().setItemsCanFocus(true);
        // Items can take focus so the checkboxes inside rows get their own clicks, and multiple
        // choice lets several rows be checked.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        loadFiles(0);
	}


	@Override
	public void onDestroy() {
        // Releases the thumbnails the adapter holds; loader is null if no load ever built it.
        if (loader != null) {
            loader.clearThumbnails();
        }
        super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and removes this activity without calling super, so the default back
        // handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            ActivityStack.pop(getClass().getSimpleName(), this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
	}
}
