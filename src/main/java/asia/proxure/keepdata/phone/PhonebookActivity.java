/*
 * Sets up the phonebook screen: onCreate finds the views, attaches the listeners and registers the
 * upload and message-waiting handlers that onDestroy clears again, then starts loading the
 * phonebook and, if a call log panel is in front, that log. Loading and filtering run on plain
 * threads that write their result into fields of this activity and post a runnable to handler,
 * which reads those fields on the UI thread. progressDialog is shared by these paths, and each
 * shows it only while it is null. Exactly one of groupListView and shareRangeListView is set,
 * chosen by carrier.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import asia.proxure.custom.MyEditText;
import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.ActionBarListener;
import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.HandleService;
import asia.proxure.keepdata.HandlerRegistry;
import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.keepdata.PairCallback;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.calendar.IntegratedListView;
import asia.proxure.keepdata.calendar.PhonebookPickListener;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.FolderItem;
import asia.proxure.shareserver.PhoneBookItem;
import asia.proxure.shareserver.ShareItem;
import asia.proxure.shareserver.ShareServerClient;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * 電話帳画面
 * Panels: 0 outgoing calls, 1 incoming calls, 2 phonebook (MyPanelSwitcher.defaultIndex picks the
 * first one). The phonebook panel shows the entries under kana tabs, or the groups (share ranges on
 * CTC), with a button row that a search row replaces.
 * OPEN_MODE 2 opens it as the attendee picker of the daily report.
 */
public class PhonebookActivity extends BaseActivity {
	/** List mode of PbListView in which a tapped entry is added to the report's attendees. */
	private static final int PB_MODE_REPORT = 3;

	/**
	 * Built in onCreate only after the font check, so it stays null when onCreate returns early;
	 * the same holds for every view field below.
	 */
	PrefStore phoneData = null;
	private MyPanelSwitcher panelSwitcher = null;
	/** ボタン行と検索行：どちらか一方だけを表示する */
	View buttonsBar = null;
	View searchBar = null;
	MyEditText searchEdit = null;
	View searchGoButton = null;
	ImageButton createButton = null;
	View searchButton = null;
	/**
	 * Hidden when there are no new messages, and always hidden without the phone SDK.
	 */
	private TextView voiceMailBadge = null;
	/** 電話帳一覧のタブ（タブIDは数値文字列） */
	TabHost groupTabHost = null;
	TextView groupNameText = null;
	PbListView pbListView = null;
	/** CTCではnull、代わりに共有範囲リストを使う */
	PbGroupListView groupListView = null;
	/**
	 * Set only on CTC; startSearch, resetView and showMenu pick between this and groupListView by
	 * testing groupListView for null.
	 */
	PbGroupListViewToCtc shareRangeListView = null;
	IntegratedListView callListView = null;
	IntegratedListView incomingListView = null;
	/**
	 * Replaced, not filled, by loadTabData's thread: callItems holds tab 0 and incomingItems tab
	 * 1.
	 */
	List callItems = new ArrayList();
	List incomingItems = new ArrayList();
	/** 検索結果 */
	List groupItems = null;
	List shareGroupItems = null;
	/**
	 * Checked by the panel switch listener; while a flag is false, showing that panel loads its
	 * log again.
	 */
	boolean callLoaded = false;
	boolean incomingLoaded = false;
	/** 0: 発信履歴、それ以外: 着信履歴 */
	int currentTabIndex = 0;
	/**
	 * Kana tab in effect, 0 for all entries; setupTabs opens on it and startSearch filters by it.
	 */
	int searchTabIndex = 0;
	/** 0: 名前、1: 内線 */
	int pbMode = 0;
	/**
	 * Status of the last call log load: 0 on success or on an empty (404) log, otherwise the error
	 * code.
	 */
	int listState = 0;
	/** 適用中の検索文字列 */
	String searchQuery = "";
	/**
	 * Range picked in the group list; while set, startSearch keeps only entries of its share
	 * range, department and group.
	 */
	FolderItem shareRange = null;
	/**
	 * From the OPEN_MODE extra, 0 without extras; 2 puts the list in report mode and drops the
	 * name/extension item from the menu.
	 */
	private int openMode = 0;
	ProgressDialog progressDialog = null;
	/**
	 * Created with the activity on the UI thread, so runnables posted by the worker threads run
	 * there.
	 */
	final Handler handler = new Handler();

	/**
	 * One instance reused for every search; it reads groupItems or shareGroupItems when it runs.
	 */
	final Runnable updateTask = new PhonebookUpdater(this);

	/**
	 * Filters the loaded entries (or groups) by the search text, the kana tab and the chosen share
	 * range in the background, then shows the result through PhonebookUpdater. A list that was not
	 * loaded yet stays null, so the updater loads it.
	 */
	final void startSearch() {
		// The typed text becomes the applied query before filtering starts, so searchQuery always
		// matches the result being built.
		searchQuery = searchEdit.getText().toString();
		final String query = searchQuery;
		// Visible kana tabs mean the entry list is on screen; otherwise a group or share range
		// list is.
		final boolean entries = (groupTabHost.getVisibility() == View.VISIBLE);
		final List source;
		if (entries) {
			// Extension mode searches the IP phonebook list instead of the name list.
			source = (pbMode == 0) ? pbListView.getPbList() : pbListView.getIpPbList();
		} else if (groupListView != null) {
			source = groupListView.getPbGroupList();
		} else {
			source = shareRangeListView.getPbGroupList();
		}
		// Tab, range and mode are copied into finals here, so the thread filters with the state at
		// the time of the call even if the user changes it meanwhile.
		final int tabIndex = searchTabIndex;
		final FolderItem range = shareRange;
		final int mode = pbMode;

		// A dialog already showing is reused rather than stacked.
		if (progressDialog == null) {
			progressDialog = DialogHelper.showNetProgress(this);
		}
		new Thread() {
			@Override
			public void run() {
				List result = null;
				// A null source leaves the result null rather than empty.
				if (source != null) {
					result = new ArrayList();
					for (int i = 0; i < source.size(); i++) {
						if (entries) {
							PhoneBookItem item = (PhoneBookItem) source.get(i);
							if (matchesEntry(item, query, tabIndex, range, mode)) {
								result.add(item);
							}
						} else {
							FolderItem group = (FolderItem) source.get(i);
							// Groups match on a case-sensitive substring of the name: query "Sal"
							// keeps "Sales" but not "sales"; an empty query keeps every group.
							if ("".equals(query) || group.getName().indexOf(query) >= 0) {
								result.add(group);
							}
						}
					}
				}
				// Assigned on the worker thread and read by updateTask once posted; groupItems
				// feeds the entry list, shareGroupItems the group lists.
				if (entries) {
					groupItems = result;
				} else {
					shareGroupItems = result;
				}
				handler.post(updateTask);
			}
		}.start();
	}

	/**
	 * Tab 0 shows every entry, tab n only the entries whose kana index is n. A chosen range keeps
	 * the entries of its share range, department and group. The text is looked for in the name and
	 * the reading, and in extension mode also in the number.
	 */
	private static boolean matchesEntry(PhoneBookItem item, String query, int tabIndex,
			FolderItem range, int mode) {
		// The kana index is compared as text: tab 3 keeps only items whose kana index is "3".
		if (tabIndex != 0 && !String.valueOf(tabIndex).equals(item.getKanaIndex())) {
			return false;
		}
		if (range != null) {
			if (!range.getShareRange().equals(item.getShareRange())) {
				return false;
			}
			// Range "1" also ties the entry to the range's department via shareTarget1.
			if ("1".equals(range.getShareRange())
					&& !range.getShareTarget1().equals(item.getShareTarget1())) {
				return false;
			}
			String group = range.getGroupIndex();
			// A null or empty group index on the range accepts any group.
			if (group != null && !"".equals(group) && !group.equals(item.getGroupIndex())) {
				return false;
			}
		}
		// With no text, every entry that passed the tab and range checks matches.
		if ("".equals(query)) {
			return true;
		}
		// Example: in name mode, query "201" misses an entry whose only match is phone number 201;
		// in extension mode (1) it is found.
		return item.getFullName().indexOf(query) >= 0
				|| item.getNameKana().indexOf(query) >= 0
				|| (mode == 1 && item.getPhoneNumber1().indexOf(query) >= 0);
	}

	/**
	 * Loads the shown list again: the entries, or the groups (share ranges on CTC).
	 */
	final void resetView() {
		// Setting a list to null makes it load again, the same call onCreate uses for the first
		// load.
		if (groupTabHost.getVisibility() == View.VISIBLE) {
			pbListView.setPbList(null);
		} else if (groupListView != null) {
			groupListView.setPbgList(null);
		} else {
			shareRangeListView.setShareRangeList(null);
		}
	}

	/**
	 * Loads the call log of a tab (0 outgoing, otherwise incoming) from the server; the result is
	 * shown by PhonebookPostRunnable for activity.currentTabIndex.
	 */
	static void loadTabData(final PhonebookActivity activity, final int tabIndex) {
		// Without a network no thread starts and no progress dialog is shown.
		if (!DialogHelper.isNetworkConnected(activity)) {
			DialogHelper.showNetworkError(activity);
			return;
		}
		if (activity.progressDialog == null) {
			activity.progressDialog = DialogHelper.showNetProgress(activity);
		}
		new Thread() {
			@Override
			public void run() {
				// Reset before each load so an earlier error code does not linger.
				activity.listState = 0;
				ShareServerClient client = new ShareServerClient(activity);
				// Tab 0 asks for CALLOUT, any other tab for CALLIN.
				List items = client.listLog(tabIndex == 0 ? "CALLOUT" : "CALLIN");
				// A single item with a code is a status: 404 is an empty log, other codes are
				// errors.
				if (items.size() == 1) {
					int code = ((ShareItem) items.get(0)).getCode();
					if (code != 0) {
						items.clear();
						if (code != 404) {
							activity.listState = code;
						}
					}
				}
				// Stored under the tab that was asked for, which may no longer be currentTabIndex
				// when the posted runnable runs.
				if (tabIndex == 0) {
					activity.callItems = items;
				} else {
					activity.incomingItems = items;
				}
				activity.handler.post(new PhonebookPostRunnable(activity));
			}
		}.start();
	}

	/**
	 * Shows the count of new voice mail messages on the voice mail button; none, or "0", hides it.
	 */
	static void updateVoiceMailBadge(PhonebookActivity activity, String newMsgCount) {
		// Example: "3" shows 3 on the badge; null, "" and "0" all hide it; any other text is shown
		// as is.
		if (newMsgCount == null || "".equals(newMsgCount) || "0".equals(newMsgCount)) {
			activity.voiceMailBadge.setVisibility(View.GONE);
		} else {
			activity.voiceMailBadge.setText(newMsgCount);
			activity.voiceMailBadge.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the popup from action ids 5 reload, 13 list toggle, 33 or 30 mode switch and 999
	 * home; MenuItemClickListener is given the same list the popup shows.
	 */
	private void showMenu(View anchor) {
		List items = new ArrayList();

		// 再読み込み
		FileAction reload = new FileAction();
		reload.setActionId(5);
		reload.setTitle(getString(R.string.pb_menu_reload));
		items.add(reload);

		// 電話帳一覧とグループ一覧の切替
		FileAction toggle = new FileAction();
		toggle.setActionId(13);
		// The toggle is titled with the list it switches to, not the one on screen.
		if (groupTabHost.getVisibility() == View.VISIBLE) {
			toggle.setTitle(getString(groupListView != null ? R.string.pb_menu_group_list
					: R.string.pb_menu_share_range_list));
		} else {
			toggle.setTitle(getString(R.string.pb_menu_phonebook_list));
		}
		items.add(toggle);

		// 名前と内線の切替（IP電話のみ、報告書の宛先選択では使わない）
		if (HandleService.getPhoneSdk() != null && openMode != 2
				&& groupTabHost.getVisibility() == View.VISIBLE) {
			FileAction mode = new FileAction();
			// The item offers the other mode: 33 to extensions while names are shown, 30 back to
			// names.
			if (pbMode == 0) {
				mode.setActionId(33);
				mode.setTitle(getString(R.string.pb_menu_extension));
			} else {
				mode.setActionId(30);
				mode.setTitle(getString(R.string.pb_menu_name));
			}
			items.add(mode);
		}

		FileAction close = new FileAction();
		close.setActionId(999);
		close.setTitle(getString(R.string.btn_com_home));
		items.add(close);

		PopupMenu menu = new PopupMenu(this, anchor);
		menu.setItems(items);
		menu.showDefault();
		menu.setListener(new MenuItemClickListener(this, items));
	}

	private void setupTabs() {
		groupTabHost.setup();
		// タブ0は全件、1以降はかな行
		String[] labels = getResources().getStringArray(R.array.pb_kana_tabs);
		for (int i = 0; i < labels.length; i++) {
			// Tab ids are String.valueOf(i), the same form matchesEntry builds from the tab index.
			TabHost.TabSpec spec = groupTabHost.newTabSpec(String.valueOf(i));
			// Every tab shows the same pbListView; the tabs change what it lists, not which view
			// is shown.
			spec.setContent(R.id.pbListView);
			spec.setIndicator(labels[i]);
			groupTabHost.addTab(spec);
		}
		// Set before the listener is attached, so opening on searchTabIndex does not reach
		// PhonebookTabListener.
		groupTabHost.setCurrentTab(searchTabIndex);
		groupTabHost.setOnTabChangedListener(new PhonebookTabListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 6: entry edit (from PbListView), 7: group edit (from AddButtonListener or
		// PbGroupListView).
		if (requestCode == 6) {
			if (resultCode == RESULT_OK) {
				// RESULT_OK follows both a save and a delete in the editor, so the entry list
				// reloads; a cancel keeps it.
				pbListView.setPbList(null);
			}
			// A group created from the entry editor reloads the group list even when the edit
			// itself was cancelled; on CTC there is no group list to reload.
			if (data != null && data.getBooleanExtra("IS_GROUP_ADDED", false)
					&& groupListView != null) {
				groupListView.setPbgList(null);
			}
		} else if (requestCode == 7) {
			if (resultCode == RESULT_OK && groupListView != null) {
				groupListView.setPbgList(null);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestFeature has to come before setContentView, or the window rejects it.
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.phonebook);

		ActionBarHelper titleBar = new ActionBarHelper(window);
		titleBar.setTitleRes(R.string.topapp_phonebook, true);
		titleBar.setListener(new ActionBarListener() {
			@Override
			public void onActionClick(View view) {
				showMenu(view);
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt gives 0 for a missing key, the same as having no extras.
			openMode = extras.getInt("OPEN_MODE");
		}

		// With an empty font name the in-memory settings are gone; BaseActivity.onResume
		// returns to login.
		if ("".equals(CarrierSettings.getFontName())) {
			return;
		}
		phoneData = new PrefStore(this);
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		// ボタン行
		buttonsBar = findViewById(R.id.llBtnBar);
		groupNameText = (TextView) findViewById(R.id.tvGroupName);
		searchButton = findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(new SearchClickListener(this));
		createButton = (ImageButton) findViewById(R.id.btnCreate);
		// The create button starts with its enabled icon.
		createButton.setImageResource(R.drawable.ic_card_new_on);
		createButton.setOnClickListener(new AddButtonListener(this));
		View dialKeypadButton = findViewById(R.id.btnDialKeypad);
		View voiceMailButton = findViewById(R.id.btnVoiceMail);
		voiceMailBadge = (TextView) findViewById(R.id.tvVoiceMailCount);
		PrimusPhoneSdk sdk = HandleService.getPhoneSdk();
		// The keypad and voice mail need the IP phone, which only runs when the SDK exists.
		if (sdk != null) {
			dialKeypadButton.setOnClickListener(new DialKeypadClickListener(this));
			voiceMailButton.setOnClickListener(new VoiceMailButtonListener(this));
			// The badge starts from the SDK's current count; the handler registered next is
			// cleared again in onDestroy.
			updateVoiceMailBadge(this, sdk.getNewMsgCount());
			PrimusPhoneSdk.setMwiHandler(new NewMessageHandler(this));
		} else {
			dialKeypadButton.setVisibility(View.GONE);
			voiceMailButton.setVisibility(View.GONE);
			voiceMailBadge.setVisibility(View.GONE);
		}

		// 検索行
		searchBar = findViewById(R.id.searchBar);
		searchEdit = (MyEditText) findViewById(R.id.searchEditText);
		// The key, focus, touch and keyboard listeners on the search field and the buttons below
		// share this activity's fields; imm is passed to those that show or hide the keyboard.
		searchEdit.setOnKeyListener(new SearchKeyListener(this, imm));
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		searchEdit.setOnTouchListener(new FocusTouchListener(this));
		searchEdit.setKeyboardVisibilityCallback(new KeyboardVisibilityListener(this));
		searchGoButton = findViewById(R.id.btnSearchGo);
		searchGoButton.setOnClickListener(new SearchCloseListener(this, imm));
		findViewById(R.id.btnCancel).setOnClickListener(new SearchClearListener(this, imm));
		// Only one bar is visible at a time; the screen starts on the button row.
		buttonsBar.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.GONE);

		// 電話帳一覧
		pbListView = (PbListView) findViewById(R.id.pbListView);
		pbListView.setActivity(this);
		// Report mode replaces the name/extension mode, so a tapped entry goes to the report's
		// attendees.
		if (openMode == 2) {
			pbListView.setPbMode(PB_MODE_REPORT);
		} else {
			pbListView.setPbMode(pbMode);
		}
		pbListView.setOnPbSearchListener(new PhonebookResetListener(this));
		groupTabHost = (TabHost) findViewById(R.id.groupTabHost);
		// setupTabs needs groupTabHost, so it runs only after the host is found.
		setupTabs();

		// グループ一覧（CTCは共有範囲一覧）
		if (CarrierSettings.isNotCtc()) {
			groupListView = (PbGroupListView) findViewById(R.id.pbGroupList);
			groupListView.setOnPbSearchListener(new ListSelectionHandler(this));
			groupListView.setVisibility(View.GONE);
			findViewById(R.id.pbShareRangeList).setVisibility(View.GONE);
		} else {
			shareRangeListView = (PbGroupListViewToCtc) findViewById(R.id.pbShareRangeList);
			shareRangeListView.setOnPbSearchListener(new GroupSelectionHandler(this));
			shareRangeListView.setVisibility(View.GONE);
			findViewById(R.id.pbGroupList).setVisibility(View.GONE);
		}

		// 発着信履歴：番号を選ぶとその番号に発信する
		PhonebookPickListener callPicker = new PhonebookPickListener() {
			@Override
			public void onPick(String number, String name) {
				PhoneBookItem entry = new PhoneBookItem();
				entry.setNameSei(name);
				PbListView.chooseCallMethod(PhonebookActivity.this, number, entry);
			}
		};
		callListView = (IntegratedListView) findViewById(R.id.call_list);
		callListView.setCallListener(callPicker);
		incomingListView = (IntegratedListView) findViewById(R.id.incomming_list);
		incomingListView.setCallListener(callPicker);
		// アップロードされた通話を履歴に追加する
		HandlerRegistry.setUploadHandler(new CallLogHandler(this));

		panelSwitcher = (MyPanelSwitcher) findViewById(R.id.panelswitch);
		// 履歴パネルは初めて表示したときに読み込む
		panelSwitcher.setOnPanelSwitchListener(new PairCallback() {
			@Override
			public void onPairChanged(int direction, int index) {
				// Panel 2, the phonebook, is ignored here; it is loaded at the end of onCreate.
				if (index == 0 || index == 1) {
					currentTabIndex = index;
					if ((index == 0 && !callLoaded) || (index == 1 && !incomingLoaded)) {
						loadTabData(PhonebookActivity.this, index);
					}
				}
			}
		});
		// The panel in front at start has its log loaded here directly, whatever its loaded flag
		// says.
		if (panelSwitcher.getCurrentIndex() == 0 || panelSwitcher.getCurrentIndex() == 1) {
			currentTabIndex = panelSwitcher.getCurrentIndex();
			loadTabData(this, currentTabIndex);
		}

		// 電話帳の読み込み
		pbListView.setPbList(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both handlers are set through static setters, so they are cleared here to stop them
		// reaching this destroyed activity.
		HandlerRegistry.setUploadHandler(null);
		PrimusPhoneSdk.setMwiHandler(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back pops this screen through ActivityStack and consumes the key, so the default
			// back handling never runs.
			ActivityStack.pop(getClass().getSimpleName(), this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
