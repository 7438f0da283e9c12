/*
 * Edits a phonebook group's name, comment, share range, department and shared flag, and the
 * OPEN_MODE extra decides which of these may change. onCreate reads the mode and the serialized
 * FolderItem and fills the inputs. It then calls updateControlState to lock controls for the mode,
 * and setupSpinners to turn the stored range and department into spinner positions. Save writes
 * the inputs back into that same FolderItem and starts GroupSyncThread behind a progress dialog.
 * Back and Cancel both go through confirmExit, which asks before discarding only when hasChanges
 * finds a difference.
 */
package asia.proxure.keepdata.phone;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderItem;

import jp.co.nsw.appnow.R;

public class PbGroupEditActivity extends BaseActivity {
	private EditText nameInput;
	private EditText commentInput;
	private Spinner rangeSpinner;
	Spinner busyoSpinner;
	TextView busyoLabel;
	CheckBox sharedCheck;
	private Button saveButton;
	private Button deleteButton;
	private Button cancelButton;
	FolderItem pbGroup;
	/**
	 * Open mode set by the caller. Modes 0 and 1 start with empty inputs and no delete button, and
	 * 1 also locks range and department. Modes 3 and 4 lock range, department, shared flag and
	 * delete, and 4 also locks name, comment and save.
	 */
	int openMode = 0;
	private PrefStore prefs = null;
	ProgressDialog progressDialog = null;
	
	// UIスレッド
	final Handler handler = new Handler();
	int retryCount = 0;
	/**
	 * Department spinner position chosen in setupSpinners; hasChanges compares against it, and
	 * initialShared below holds the loaded shared flag for the same check.
	 */
	private int savedBusyoIndex = 0;
	private boolean initialShared = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.phonebookgroupinput);

		ActionBarHelper actionBar = new ActionBarHelper(window);
		actionBar.setTitleRes(R.string.group_edit_title, false);
		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			openMode = extras.getInt("OPEN_MODE");
			pbGroup = (FolderItem)extras.getSerializable("PBG_DATA");
			String title = getString(R.string.group_edit_title);
			// Mode 3 appends an other-user label and the group's display name to the title; mode 4
			// replaces the title with a read-only label followed by the name.
			if ( openMode == 3 ) {
				title = title + " " + getString(R.string.input_otheruser) + pbGroup.getDisplayName();
			} else if ( openMode == 4 ) {
				title = getString(R.string.input_readonly) + pbGroup.getDisplayName();
			}
			actionBar.setTitle(title);
		}

		String fontName = CarrierSettings.getFontName();
		if ( "".equals(fontName) ) {
			return;
		}
		
		prefs = new PrefStore(getApplicationContext());
		
		nameInput = (EditText)findViewById(R.id.etName);
		nameInput.setFocusable(false);
		nameInput.setOnTouchListener(touchListener);

		commentInput = (EditText)findViewById(R.id.etComment);
		commentInput.setFocusable(false);
		commentInput.setOnTouchListener(touchListener);

		rangeSpinner = (Spinner)findViewById(R.id.spinnerRange);
		busyoSpinner = (Spinner)findViewById(R.id.spinnerBusyo1);
		busyoLabel = (TextView)findViewById(R.id.tvBusyo1);
		sharedCheck = (CheckBox)findViewById(R.id.cbSharingPlus);
		saveButton = (Button)findViewById(R.id.btnSave);
		deleteButton = (Button)findViewById(R.id.btnDelete);
		cancelButton = (Button)findViewById(R.id.btnCancel);

		if ( openMode == 0 || openMode == 1 ) {
			deleteButton.setVisibility(View.GONE);
		} else {
			// Modes 2 to 4 edit an existing group, so its stored name and comment fill the inputs;
			// hasChanges later compares the inputs against these same stored values.
			nameInput.setText(pbGroup.getName());
			commentInput.setText(pbGroup.getComment());
		}
		
		updateControlState(openMode);
		
		sharedCheck.setChecked(pbGroup.isShared());
		initialShared  = pbGroup.isShared();

		// The shared checkbox is hidden when the loaded range is personal ("0") and shown for any
		// other range.
		if ("0".equals(pbGroup.getShareRange())) {
			sharedCheck.setVisibility(View.GONE);
		} else {
			sharedCheck.setVisibility(View.VISIBLE);
		}
		
		
		setupSpinners();

		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});

		deleteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openMemberSelect();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				confirmExit();
			}
		});
	}
	
	private void updateControlState(int openMode) {
		if ( openMode == 1 ) {
			rangeSpinner.setEnabled(false);
			busyoSpinner.setEnabled(false);
		}
		if ( openMode == 3 || openMode == 4 ) {
			rangeSpinner.setEnabled(false);
			busyoSpinner.setEnabled(false);
			sharedCheck.setEnabled(false);
			deleteButton.setEnabled(false);
		}
		if ( openMode == 4 ) {
			nameInput.setEnabled(false);
			nameInput.setFocusable(false);
			commentInput.setEnabled(false);
			commentInput.setFocusable(false);
			saveButton.setEnabled(false);
		} else {
			if ( pbGroup.isReadOnly() ) {
				nameInput.setEnabled(false);
				nameInput.setFocusable(false);
			}		
		}
	}
	
	/**
	 * Turns a range spinner position into a range code. With the trial flag set the spinner lists
	 * only codes "0" and "2", so position 1 means "2". Otherwise the position is the code, so
	 * position 1 gives "1".
	 */
	final String mapRangeCode(int spinnerItemIndex) {
		String code = String.valueOf(spinnerItemIndex);
		if (prefs.parseFlag(prefs.getFuncTrial()) && spinnerItemIndex == 1) {
			code = "2";
		}
		return code;
	}

	private void setupSpinners() {
		// 領域種別
		String[] rangeArray;
		// The stored range code doubles as the initial spinner position. In trial mode the list
		// has no "1" entry, so code "2" moves to position 1.
		int idx = Integer.valueOf(pbGroup.getShareRange());

		if (prefs.parseFlag(prefs.getFuncTrial())) {
			rangeArray = new String[] { 
					ResourceHelper.getShareRangeLabel(this, "0"), 
					ResourceHelper.getShareRangeLabel(this, "2") };
			if (idx == 2) {
				idx = 1;
			}
		} else {
			rangeArray = new String[] {
					ResourceHelper.getShareRangeLabel(this, "0"), 
					ResourceHelper.getShareRangeLabel(this, "1"), 
					ResourceHelper.getShareRangeLabel(this, "2") };
		}

		ArrayAdapter<String> rangeSpinnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, rangeArray);
		rangeSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rangeSpinner.setAdapter(rangeSpinnerAdapter);
		rangeSpinner.setSelection(idx);
		rangeSpinner
				.setOnItemSelectedListener(new SpinnerSelectionListener(this));

		// Department choices come from the group's member list. The preselected entry is the
		// member whose folder id equals the group's department id, and position 0 is used when
		// none matches.
		if (pbGroup.getMembers() != null) {
			String[] itemArray;
			int cnt = pbGroup.getMembers().size();
			int busyoIdx = 0;
			// An empty member list still gets one blank entry, which save rejects as an unset
			// department.
			if ( cnt == 0 ) {
				itemArray = new String[1];
				itemArray[0] = "";
			} else {
				itemArray = new String[cnt];
				for (int i=0;i<itemArray.length;i++) {
					itemArray[i] = ((CommFolderStatusHDP)pbGroup.getMembers().get(i)).getName(); 
					if (((CommFolderStatusHDP)pbGroup.getMembers().get(i)).getFolderId().equals(pbGroup.getBusyoId())) {
						busyoIdx = i;
					}
				}
			}
			ArrayAdapter<String> busyoSpinnerAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, itemArray);
			busyoSpinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			busyoSpinner.setAdapter(busyoSpinnerAdapter);
			busyoSpinner.setSelection(busyoIdx);
			savedBusyoIndex = busyoIdx;
		}
	}

	final void save() {
		if (!DialogHelper.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
		} else {
			String name = nameInput.getText().toString();
			if ("".equals(name)) {
				Toast.makeText(this, getString(R.string.err_message_empty, getString(R.string.phonebookgroupinput_group)), Toast.LENGTH_LONG).show();
				return;
			}
			pbGroup.setName(name);
			pbGroup.setComment(commentInput.getText().toString());

			// Only modes 0 and 2 write range and department; in every other mode the stored range
			// is kept as loaded.
			if (openMode == 0 || openMode == 2) {
				String range = mapRangeCode(rangeSpinner
						.getSelectedItemPosition());
				// A department range ("1") needs a real department, so no selection or the blank
				// entry stops the save. The index is checked against the member count, and the id
				// stays empty if the index falls outside it.
				if ("1".equals(range)) {
					int busyoIndex = busyoSpinner.getSelectedItemPosition();
					if ( busyoIndex == Spinner.INVALID_POSITION || "".equals(busyoSpinner.getSelectedItem()) ) {
						Toast.makeText(this, R.string.pb_input_busyo_error, Toast.LENGTH_LONG).show();	
						return;	
					}
					String busyoId = "";
					if (pbGroup.getMembers().size() > busyoIndex) {
						busyoId = ((CommFolderStatusHDP) pbGroup.getMembers()
								.get(busyoIndex)).getFolderId();
					}
					pbGroup.setBusyoId(busyoId);
				}

				pbGroup.setShareRange(range);
			}
			pbGroup.setSharedFlag(sharedCheck.isChecked() ? "1" : "0");

			// An existing dialog is reused, so a second tap does not stack dialogs before the sync
			// thread finishes.
			if (progressDialog == null) {
				progressDialog = DialogHelper.showNetProgress(this);
			}
			new GroupSyncThread(this).start();
		}
	}

	/**
	 * After the same network check as save, shows the delete confirmation for this group;
	 * ProgressListenerImpl receives the answer.
	 */
	final void openMemberSelect() {
		if (!DialogHelper.isNetworkConnected(this)) {
			DialogHelper.showNetworkError(this);
		} else {
			DialogHelper dialog = new DialogHelper(this);
			dialog.setListener(new ProgressListenerImpl(this));
			dialog.showDeleteConfirm(pbGroup.getName(), 4);
		}
	}
	
	/**
	 * The text fields start non-focusable, so the first touch only makes them focusable. Returning
	 * false in both branches lets the EditText still handle the touch itself.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if ( v.isFocusable() ) {
				return false;
			}
			v.setFocusable(true);
			v.setFocusableInTouchMode(true); 
			return false;
		}
	};
	
	final void confirmExit() {
		if ( openMode == 4 ) {
			setResult(RESULT_CANCELED);
			ActivityStack.pop(this.getClass().getSimpleName(), this);
		}
	
		// Changed inputs bring up a discard confirmation whose answer GroupEditListener handles;
		// otherwise the activity closes as cancelled.
		if (hasChanges()) {
			DialogHelper dialog = new DialogHelper(this);
			dialog.setListener(new GroupEditListener(this));
			dialog.showDisposeConfirm(4);
		} else {
			setResult(RESULT_CANCELED);
			ActivityStack.pop(this.getClass().getSimpleName(), this);
		}
	}

	/**
	 * Compares inputs with the values still held in pbGroup, so it is only meaningful before save
	 * overwrites them. Range, department and shared flag count only in modes 0 and 2. The
	 * department position is ignored in trial mode, and the shared flag counts only when the range
	 * position is not 0.
	 */
	private boolean hasChanges() {
		if ( !pbGroup.getName().equals(nameInput.getText().toString()) ){
			return true;
		}
		
		if ( !pbGroup.getComment().equals(commentInput.getText().toString()) ) {
			return true;
		}
		
		if ( openMode == 0 || openMode == 2 ) {
			if ( !pbGroup.getShareRange().equals(
							mapRangeCode(rangeSpinner.getSelectedItemPosition()))
					|| ( ( !prefs.parseFlag(prefs.getFuncTrial()) ) && savedBusyoIndex != busyoSpinner.getSelectedItemPosition() )) {
				return true;
			}
			
			if ( rangeSpinner.getSelectedItemPosition() != 0 ) {
				if (initialShared != sharedCheck.isChecked() ) {
					return true;
				}
			}
		}

	    return false;
	}
	
	final Runnable loadRunnable = new GroupEditResultTask(this);	
	final Runnable saveRunnable = new GroupEditResultTask(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		switch (keyCode) {
		// Back goes through confirmExit so edits are confirmed; returning true stops the default
		// handling from closing the activity.
		case KeyEvent.KEYCODE_BACK:
			confirmExit();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}
}
