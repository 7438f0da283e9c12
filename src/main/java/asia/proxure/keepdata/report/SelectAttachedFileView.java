/*
 * Activity that lists the files attached to a report and lets the user add, open or delete them.
 * Its state is static (context, list view, adapter, mode and attachedFiles), so FileItemListener,
 * FileMenuListener and FileSendErrorListener reach it without holding the activity. Adding goes
 * through ShareFolderView with request code 2, and the list is rebuilt on return; image files open
 * in AlbumPageView and other files open through FileOpener.
 */
package asia.proxure.keepdata.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.AlbumPageView;
import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.BaseListActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.FileInfo;
import asia.proxure.keepdata.FileListAdapter;
import asia.proxure.keepdata.FileOpener;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.ShareFolderView;
import asia.proxure.keepdata.ShareSelection;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

public class SelectAttachedFileView extends BaseListActivity {

	private static AppBean appBean;
	private static FileListAdapter attachmentAdapter = null;
	private static ListView listView = null;

	static Context context = null;

	/**
	 * Read from the MODE extra; 2 hides the add item and blocks deletion. With no extras it keeps
	 * the value from the previous launch because it is static.
	 */
	static int mode = 0;

	/**
	 * Shared across launches and edited in place by FileMenuListener and by whatever fills it
	 * before request 2 returns.
	 */
	public static ArrayList attachedFiles = new ArrayList();

	/**
	 * Rebuilds the adapter instead of notifying it, after the old one's thumbnails are cleared;
	 * the passed context only goes to the row listener, while the adapter uses the static context.
	 */
	public static void refreshList(Context context) {
		releaseAdapter();

		attachmentAdapter = new FileListAdapter(
				SelectAttachedFileView.context, attachedFiles, listView);

		attachmentAdapter.setItemActionListener(new FileItemListener(context));

		listView.setAdapter(attachmentAdapter);
	}

	/**
	 * Builds the popup with add (10) and back (999); AddFileMenuListener sends the chosen id to
	 * handleMenuSelection.
	 */
	void showAddMenu(View v) {

		List<FileAction> items = new ArrayList<FileAction>();
		items.add(createMenuItem(10));
		items.add(createMenuItem(999));

		PopupMenu popup = new PopupMenu(this, v);
		popup.setItems(items);
		popup.showDefault();

		popup.setListener(new AddFileMenuListener(this, items));
	}

	/**
	 * Opens a non-image file with open mode 5, and a 409 result shows the file-changed toast.
	 */
	private static void showFileMenu(FileInfo item) {
		FileOpener opener = new FileOpener(context, appBean);
		opener.openItem(item, 5);
		opener.setResultListener(new FileSendErrorListener());
	}

	static void openFile(int index) {
		if (!DialogHelper.isNetworkConnected(context)) {
			DialogHelper.showNetworkError(context);
		} else {
			FileInfo item = (FileInfo) attachedFiles.get(index);
			// Images are passed with the whole attached list and the index found by path, so the
			// album can page through the other attachments.
			if (FileTypes.isImageFile(item.getParentPath())) {
				ShareSelection selection = new ShareSelection();
				int position = selection.findIndex(attachedFiles, item
						.getParentPath());

				Intent intent = new Intent(context, AlbumPageView.class);
				intent.putExtra("POSITION", position);
				intent.putExtra("ALBUM_DATALIST", selection);
				((Activity) context).startActivity(intent);
			} else {
				showFileMenu(item);
			}
		}
	}

	private FileAction createMenuItem(int actionId) {

		FileAction menu = new FileAction();
		menu.setActionId(actionId);

		switch (actionId) {

		case 10:
			menu.setTitle(getString(R.string.file_add));
			// mode is read in onCreate after refreshList, but this runs only when the add menu
			// opens, so it sees the current mode.
			if (mode == 2) {
				menu.setVisible(false);
			}
			break;

		case 999:
			menu.setTitle(getString(R.string.btn_com_back));
			break;
		}

		return menu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_CUSTOM_TITLE);

		// The static context and listView must be set before refreshList, which reads both.
		// getListView() also sets the list content, which the custom title below needs first.
		context = this;
		listView = getListView();

		ActionBarHelper actionBar = new ActionBarHelper(win);
		actionBar.setTitleRes(R.string.daily_addFile_title, true);
		actionBar.setListener(new FileViewClickListener(this));

		appBean = (AppBean) getApplication();

		refreshList(this);

		// Without extras mode keeps its earlier static value instead of resetting to 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mode = bundle.getInt("MODE");
		}
	}

	/**
	 * Clears the thumbnails held by the current adapter, both before a rebuild and when the
	 * activity is destroyed.
	 */
	private static void releaseAdapter() {
		if (attachmentAdapter != null) {
			attachmentAdapter.clearThumbnails();
		}
	}

	@Override
	public void onDestroy() {
		releaseAdapter();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves through ActivityStack, the same as the back menu item, and returns true so
		// the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityStack.pop(this.getClass().getSimpleName(), this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void handleMenuSelection(int menuId) {

		switch (menuId) {

		case 999:
			ActivityStack.pop(this.getClass().getSimpleName(), this);
			break;

		// Add needs the network, and the folder view opens in mode 2 with request code 2 so
		// onActivityResult can refresh the list.
		case 10:

			if (!DialogHelper.isNetworkConnected(context)) {
				DialogHelper.showNetworkError(context);
			} else {
				Intent i = new Intent(this, ShareFolderView.class);
				i.putExtra("OPEN_MODE", 2);
				startActivityForResult(i, 2);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After request codes 4 or 5 return, the contents of appBean.getTempPath() are deleted.
		if (requestCode == 4 || requestCode == 5) {
			CommonUtils.deleteContents(appBean.getTempPath());
		}
		// The folder view (request 2) adds the chosen file to attachedFiles.
		if (requestCode == 2) {
			refreshList(this);
		}
	}
}
