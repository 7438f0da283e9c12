/*
 * Edits one phone book entry passed in through the OPEN_MODE and PB_DATA intent extras. onCreate
 * binds the entry's values to MyEditText fields and sets which controls work for the open mode. It
 * then starts background threads that load the photo and the group list, and those threads share
 * one progress dialog. The group, range and department spinners read and write pbData. entryList
 * keeps the group list last shown, and both saving and change detection use it. Saving copies
 * every field back into pbData, re-encodes the photo and hands the item to a save thread, while
 * closing asks for confirmation only when hasUnsavedChanges finds an edit.
 */
package asia.proxure.keepdata.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import asia.proxure.custom.MyEditText;
import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.util.ByteEncoder;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.FolderItem;
import asia.proxure.shareserver.PhoneBookItem;
import asia.proxure.shareserver.ShareServerClient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

public class PbEditActivity extends BaseActivity {
	private static final int OPEN_REGIST = 0;
	private static final int OPEN_SHARE = 2;
	private static final int OPEN_OTHER = 3;
	private static final int OPEN_READ = 4;
	/**
	 * Read from the OPEN_MODE extra in onCreate; it is passed to every MyEditText setup and
	 * decides which controls are enabled and which spinner values saving writes back.
	 */
	int openMode = 0; //画面表示モード
	PrefStore prefs = null;
	Bitmap photoBitmap = null;
	/**
	 * Becomes true once a group-creation result (request 7) comes back not canceled, and is
	 * returned to the caller as the IS_GROUP_ADDED extra.
	 */
	boolean groupAdded = false;

	private ImageView photoView = null;
	/**
	 * Created only while null, so the photo, group and save work started from this screen all
	 * reuse a single dialog.
	 */
	ProgressDialog progressDialog = null;
	final Handler uiHandler = new Handler();
	ShareServerClient requestHandler = null;
	int pendingCount = 0;
	PhoneBookItem pbData;
	private MyEditText lastNameInput, firstNameInput, readingInput, urlInput, memoInput;
    private MyEditText
    	number1Input, number2Input, number3Input,
		mail1Input, mail2Input, mail3Input,
		zipInput, addressInput, companyInput, organizeInput, positionInput;
    Spinner groupSpinner;
    Spinner rangeSpinner;
    Spinner busyoSpinner;
    CheckBox publicCheck;

    private Button saveButton, deleteButton, cancelButton;

	private boolean photoChanged = false; //写真登録時に変更される
	List groupList;
	private List entryList; //グループスピナーに表示中のグループリスト
	/**
	 * Baseline for the group spinner in hasUnsavedChanges; -1 means no position was recorded, and
	 * a canceled group creation then falls back to position 0.
	 */
	int initialGroupPos = -1;
	/**
	 * Department position chosen when the spinners were filled; change detection compares the
	 * current selection against it.
	 */
	private int busyoPos = 0;
	/**
	 * Starting state of the public check box, taken from pbData.isEditable() in onCreate.
	 */
	private boolean initialPublic = true;

	/**グループ選択スピナーの設定
	 * @param groupItems　グループ一覧
	 * @param addDefault trueのとき未所属のグループを選択する
	 * @return 選択されたポジション* */
	int fillGroupSpinner(List groupItems, boolean addDefault){
		// The labels array has one slot more than the groups. With addDefault, defaultPos becomes
		// the last group whose id is not in the previously shown entryList, so groups A,B,C
		// against an old list A,B select C at index 2. Otherwise it selects the group whose id
		// equals pbData's group index, or the default group when that index is empty. With no
		// match the spinner stays on position 0.
		int selectedWorkPos = 0;
		int defaultPos = 0;
		int chooseSize = groupItems.size();
		String[] groupLabels = new String[chooseSize + 1]; //末尾に要素を追加
		for (int i=0; i<chooseSize;i++) {
			FolderItem groupData = (FolderItem)groupItems.get(i);
			groupLabels[i] = groupData.getName();

			if (addDefault) {
				//未所属のグループを選択
				boolean alt = true;
				// entryList still holds the previous list here, because it is only replaced at the
				// assignment below.
				for (int ii=0; ii<entryList.size(); ii++){
					FolderItem myGroupData = (FolderItem) entryList.get(ii);
					if (groupData.getId().equals(myGroupData.getId()) ) {alt = false;} //同じグループなら候補からはずす
				}
				// Later groups overwrite earlier ones, so the last group missing from the old list
				// wins.
				if (alt) {defaultPos = i;}
			} else {
				if ("".equals(pbData.getGroupIndex())) {
					if (groupData.isDefault()){defaultPos = i;} //デフォルトグループを選択
				} else {
					if (groupData.getId().equals(pbData.getGroupIndex())){defaultPos = i;} //所属フォルダが同じで選択
				}
			}
		}
		// The extra trailing slot is empty when there are no groups and the create-group label
		// otherwise; it has no element in entryList, which is why saving checks the list size
		// before reading it.
		if (chooseSize == 0) {groupLabels[chooseSize] = "";} else {
			groupLabels[chooseSize] = getString(R.string.create_group_from_pb);
		}

		// From now on entryList holds the list just shown, so the next addDefault call compares
		// against it.
		entryList = groupItems;
	    selectedWorkPos = defaultPos;//初期選択データのポジション
		ArrayAdapter	sAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, groupLabels);
	    sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    groupSpinner.setAdapter(sAdapter);
	    groupSpinner.setSelection(defaultPos);
 	    groupSpinner.setOnItemSelectedListener(new GroupSpinnerListener(this));
    	return selectedWorkPos;
	}

	/**利用範囲の選択位置をShareServer値に変換
	 * @param selectedWorkPos　選択ポジション
	 * @return String ShareServer値* */
	final String rangeValue(int selectedWorkPos) {
		// Outside trial mode the spinner position is the range code itself ("0", "1", "2"). In
		// trial mode the spinner lists only codes 0 and 2, so position 1 maps to "2"; non-trial
		// position 1 stays "1".
		String rangeStr = String.valueOf(selectedWorkPos);
		if (prefs.parseFlag(prefs.getFuncTrial()) && selectedWorkPos==1) {
			return "2";
		}
		return rangeStr;
	}
	/**親IDが一致するアイテムの抽出
	 * @param parentId　親ID
	 * @param groupItems　動作対象リスト
	 * @return List 子供アイテムリスト* */
	private List filterByParentId(String parentId, List groupItems){
		// Returns a new list, in input order, of the groups whose parent id equals parentId;
		// parentId must not be null, and an empty input gives an empty list.
		List ret = new ArrayList();
		for (int i=0; i<groupItems.size(); i++) {
			FolderItem group = (FolderItem)groupItems.get(i);
			if (parentId.equals(group.getParentId())) {ret.add(group);}
		}
		return ret;
	}
	/**Owner取得
	 * @param ShareUserID　UserID
	 * @param groupItems　動作対象リスト
	 * @return List OwnerID一致アイテムリスト* */
	final List filterByOwnerId(String ShareUserID, List groupItems){
		// Same filtering as by parent id but on the owner id; ShareUserID must not be null.
		List ret = new ArrayList();
		for (int i=0; i<groupItems.size(); i++) {
			FolderItem group = (FolderItem)groupItems.get(i);
			if (ShareUserID.equals(group.getOwnerId())) {ret.add(group);}
		}
		return ret;
	}
 	/**利用範囲、部署選択*/
	final void fillRangeSpinners() {
		LinearLayout spinnerLayout = (LinearLayout)findViewById(R.id.llBusyo);
		// The department row is only switched on here when the stored range is "1"; otherwise its
		// visibility is left as the layout sets it.
		if ("1".equals(pbData.getShareRange())) {
			spinnerLayout.setVisibility(View.VISIBLE); //利用範囲が1なら部署欄を表示
		}
		ArrayAdapter	sAdapter;
		// The stored share range must be a numeric string, or Integer.valueOf throws.
		int selectedWorkPos = Integer.valueOf(pbData.getShareRange());
        String rangeLabels[] = null;

 		if (prefs.parseFlag(prefs.getFuncTrial())) {
 			rangeLabels = new String[]{
   		        ResourceHelper.getShareRangeLabel(this, "0"),
   		        ResourceHelper.getShareRangeLabel(this, "2") };
			// Inverse of rangeValue: in trial mode the stored code 2 sits at spinner position 1.
			if (selectedWorkPos == 2) {selectedWorkPos = 1;}//値2は2番目の項目
 		} else {
			rangeLabels = new String[]{
			        ResourceHelper.getShareRangeLabel(this, "0"),
			        ResourceHelper.getShareRangeLabel(this, "1"),
			        ResourceHelper.getShareRangeLabel(this, "2") };
 		}
        sAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item,
                rangeLabels);
        sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    rangeSpinner.setAdapter(sAdapter);
	    rangeSpinner.setSelection(selectedWorkPos);
 	    // The listener gets the department row so it can show or hide it as the range changes.
 	    rangeSpinner.setOnItemSelectedListener(new PbEditFolderSelectListener(this, spinnerLayout));

	    String[] folderStrList = null;
	    int initialPos = 0, folderCount = 0;
	    // The department spinner is only filled when pbData has a group list. An empty list gets
	    // one blank label so the spinner has an item, and saving rejects that blank choice.
	    if (pbData.getGroups() != null) {
	    	folderCount = pbData.getGroups().size();
		    if (folderCount == 0) {
		    	folderStrList = new String[]{""};
		    } else {
			    folderStrList = new String[folderCount];
			    for (int i=0; i<folderStrList.length; i++) {
			    	folderStrList[i] = ((CommFolderStatusHDP)pbData.getGroups().get(i)).getName();
			    	String folder = ((CommFolderStatusHDP)pbData.getGroups().get(i)).getFolderId();
			    	// initialPos ends on the last group whose folder id equals shareTarget1, or
			    	// stays 0 when none matches.
			    	if (folder.equals(pbData.getShareTarget1())) {initialPos = i;}
			    }
		    }
	 		//部署選択
	        sAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, folderStrList);
	        sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    busyoSpinner.setAdapter(sAdapter);
		    busyoSpinner.setSelection(initialPos);
		    // Recorded so change detection can tell whether the department selection moved.
		    busyoPos = initialPos;
	 	    busyoSpinner.setOnItemSelectedListener(new PbEditGroupSelectListener(this));
		}

	}
	/**表示モードに応じてコントロールの状態を設定する。*/
	private void setControlsForMode(int openMode){
		//グループ欄を非表示にする
		LinearLayout ll = (LinearLayout)findViewById(R.id.llpbGroup);
		// The group row stays visible only when CarrierSettings.isNotCtc() is true.
		if (!CarrierSettings.isNotCtc()) {
			ll.setVisibility(View.GONE);
		}
		//新規登録の場合は利用範囲と部署を無効にし、削除ボタンを隠す
		if (openMode == OPEN_REGIST) {
			rangeSpinner.setEnabled(false);
			busyoSpinner.setEnabled(false);
			deleteButton.setVisibility(View.GONE);
		}
		if (openMode == OPEN_OTHER || openMode == OPEN_READ) {
			//グループ、利用範囲、部署を変更不可にする
			groupSpinner.setEnabled(false);
			rangeSpinner.setEnabled(false);
			busyoSpinner.setEnabled(false);
			//リスト表示公開のチェックボックス
			publicCheck.setEnabled(false);
			//削除ボタンも使えなくする
			deleteButton.setEnabled(false);
		}
		//個別表示の時は、保存ボタンも使えなくする
		if (openMode == OPEN_READ){saveButton.setEnabled(false);}
	}

	private void bindViews(){
		//基本情報の表示
		photoView = (ImageView)findViewById(R.id.ivPhoneBookPhoto);
        // Each setup call receives the open mode, the label and the current pbData value, so
        // per-mode field behaviour is decided inside MyEditText.
        lastNameInput = (MyEditText)findViewById(R.id.myLastName);
        lastNameInput.setup(openMode, R.string.phonebookinput_lastname, pbData.getNameSei(), 1, 30, true);
        firstNameInput = (MyEditText)findViewById(R.id.myFirstName);
        firstNameInput.setup(openMode, R.string.phonebookinput_firstname, pbData.getNameMei(), 1, 30, true);
        readingInput = (MyEditText)findViewById(R.id.myReading);
		readingInput.setup(openMode, R.string.phonebookinput_read, pbData.getNameKana(), 1, 100, true);
		number1Input = (MyEditText)findViewById(R.id.myNumber1);
		number1Input.setup(openMode, R.string.phonebookinput_number1, pbData.getPhoneNumber1(), 3, 30, true);
		number2Input = (MyEditText)findViewById(R.id.myNumber2);
		number2Input.setup(openMode, R.string.phonebookinput_number2, pbData.getPhoneNumber2(), 3, 30, true);
		number3Input = (MyEditText)findViewById(R.id.myNumber3);
		number3Input.setup(openMode, R.string.phonebookinput_number3, pbData.getPhoneNumber3(), 3, 30, true);
		mail1Input = (MyEditText)findViewById(R.id.myMail1);
		mail1Input.setup(openMode, R.string.phonebookinput_mail1, pbData.getMailAddress1(), 32, 100, false);
        mail2Input = (MyEditText)findViewById(R.id.myMail2);
        mail2Input.setup(openMode, R.string.phonebookinput_mail2, pbData.getMailAddress2(), 32, 100, false);
        mail3Input = (MyEditText)findViewById(R.id.myMail3);
        mail3Input.setup(openMode, R.string.phonebookinput_mail3, pbData.getMailAddress3(), 32, 100, false);
        zipInput = (MyEditText)findViewById(R.id.myZip);
        zipInput.setup(openMode, R.string.phonebookinput_zip, pbData.getMailNumber(), 1, 9, true);
        addressInput = (MyEditText)findViewById(R.id.myAddress);
        addressInput.setup(openMode, R.string.phonebookinput_address, pbData.getAddress(), 1, 1000, false);
        companyInput = (MyEditText)findViewById(R.id.myCompany);
        companyInput.setup(openMode, R.string.phonebookinput_company, pbData.getCompany(), 1, 64, false);
        organizeInput = (MyEditText)findViewById(R.id.myOrganize);
        organizeInput.setup(openMode, R.string.phonebookinput_organize, pbData.getOrganization(), 1, 64, false);
        positionInput = (MyEditText)findViewById(R.id.myPosition);
        positionInput.setup(openMode, R.string.phonebookinput_position, pbData.getTitle(), 1, 64, false);
        urlInput = (MyEditText)findViewById(R.id.myUrl);
        urlInput.setup(openMode, R.string.phonebookinput_url, pbData.getUrl(), 16, 1000, false);
        memoInput = (MyEditText)findViewById(R.id.myMemo);
        memoInput.setup(openMode, R.string.phonebookinput_memo, pbData.getMemo(), 1, 1000, false);
        //グループ、利用範囲、部署
        groupSpinner = (Spinner) findViewById(R.id.spinnerGroup);
		rangeSpinner = (Spinner) findViewById(R.id.spinnerRange);
        busyoSpinner = (Spinner) findViewById(R.id.spinnerBusyo1);
        publicCheck = (CheckBox) findViewById(R.id.ckPbPublic);
		//ボタン
		saveButton = (Button)findViewById(R.id.btnSave);
		deleteButton = (Button)findViewById(R.id.btnDelete);
		cancelButton = (Button)findViewById(R.id.btnCancel);
		// Must run after every findViewById above, since it touches the spinners, the check box
		// and all three buttons.
		setControlsForMode(openMode);
	}

	/**画面終了*/
	final void finishWithResult(int resultCode){
		// The result intent always carries IS_GROUP_ADDED, even when the screen closes canceled.
		Intent intent = new Intent();
		intent.putExtra("IS_GROUP_ADDED", groupAdded);
		setResult(resultCode, intent);
		ActivityStack.pop(this.getClass().getSimpleName(), this);
	}

	/**画像取得*/
	final void loadPhoto(){
		//画像の取得
		try {
			// Decodes the pbImage.png file in the app files directory, scaled to the view's
			// current size. Any exception is swallowed, leaving photoBitmap as it was before this
			// call.
			photoBitmap = PbImageActivity.decodeSampledBitmap(getFilesDir().getPath()+"/"+"pbImage.png", photoView.getWidth(), photoView.getHeight());
		} catch (Exception e) {}
		// A missing or undecodable file falls back to the bundled card image, so the view always
		// gets a bitmap.
		if (photoBitmap == null) {
			photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb_cardimage);
		}
		photoView.setImageBitmap(photoBitmap);
	}
	/**保存処理*/
	final void savePhonebookEntry(){
    	// The network check comes first, so an offline save changes nothing in pbData.
    	if(!DialogHelper.isNetworkConnected(this)){
    		DialogHelper.showNetworkError(this);
    		return;
    	}
		//入力チェック
		String typedLastName = lastNameInput.getEditText();
		String typedFirstName = firstNameInput.getEditText();
		// Saving is refused only when both the last and first name are empty; one name alone is
		// enough.
		if ("".equals(typedLastName) && "".equals(typedFirstName)) {
			Toast.makeText(PbEditActivity.this, R.string.pb_name_error, Toast.LENGTH_LONG).show();
			return;
		}
		//フィールドへの設定
		pbData.setNameSei(typedLastName);
		pbData.setNameMei(typedFirstName);
		pbData.setNameKana(readingInput.getEditText());
		pbData.setPhoneNumber1(number1Input.getEditText());
		pbData.setPhoneNumber2(number2Input.getEditText());
		pbData.setPhoneNumber3(number3Input.getEditText());
		pbData.setMailAddress1(mail1Input.getEditText());
		pbData.setMailAddress2(mail2Input.getEditText());
		pbData.setMailAddress3(mail3Input.getEditText());
		pbData.setAddress(addressInput.getEditText());
		pbData.setMailNumber(zipInput.getEditText());
		pbData.setCompany(companyInput.getEditText());
		pbData.setOrganization(organizeInput.getEditText());
		pbData.setTitle(positionInput.getEditText());
		pbData.setUrl(urlInput.getEditText());
		pbData.setMemo(memoInput.getEditText());

		// The size check skips the trailing create-group label, which has no entry in entryList,
		// leaving the group index unchanged.
		if (openMode == OPEN_REGIST || openMode == OPEN_SHARE) {
			int selectedComWorkPos = groupSpinner.getSelectedItemPosition();
			if (selectedComWorkPos >= 0 && (entryList.size() > selectedComWorkPos)) {
				FolderItem groupData = (FolderItem) entryList.get(selectedComWorkPos);
				pbData.setGroupIndex(groupData.getId());
			}
		}
		if (openMode == OPEN_SHARE) {
			// A department is required only when the resolved range code is "1".
			String rangeStr = rangeValue(rangeSpinner.getSelectedItemPosition());
			if ("1".equals(rangeStr)) {
				int selectedWorkPos = busyoSpinner.getSelectedItemPosition();
				if (selectedWorkPos == AdapterView.INVALID_POSITION || "".equals(busyoSpinner.getSelectedItem())) {
					Toast.makeText(PbEditActivity.this, R.string.pb_input_busyo_error, Toast.LENGTH_LONG).show();
					return;
				}
				String selectValue="";
				// A position beyond the group list stores an empty share target.
				if (pbData.getGroups().size() > selectedWorkPos) {
					selectValue = ((CommFolderStatusHDP)pbData.getGroups().get(selectedWorkPos)).getFolderId();
				}
				pbData.setShareTarget1(selectValue);
			}
			pbData.setShareRange(rangeStr);
		}
		// A checked box stores "1" and an unchecked one "0".
		String publicFlag = "1";
		if (!publicCheck.isChecked()) {
			publicFlag = "0";
		}
		pbData.setEditPermission(publicFlag);
		//画像の保存
		if (photoBitmap != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				String encodedString = String.valueOf(ByteEncoder.encode(baos.toByteArray()));
				pbData.setImage(encodedString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			pbData.setImage("");
		}

		//サーバ登録
		if (progressDialog == null){progressDialog = DialogHelper.showNetProgress(this);}
		// Server registration runs on this thread, sharing the progress dialog with the other
		// loads.
		new PbEditSaveThread(this).start();

	}
	/**削除処理*/
	final void deletePhonebookEntry(){
    	if(!DialogHelper.isNetworkConnected(this)){
    		DialogHelper.showNetworkError(this);
    		return;
    	}
		// 確認ダイアログを表示
		DialogHelper dialogHelper = new DialogHelper(this);
		dialogHelper.setListener(new PbEditLoadCallback(this));
		dialogHelper.showDeleteConfirm(pbData.getFullName(), 3);
	}
	/**画面脱出処理*/
	final void confirmClose(){
		if (openMode == OPEN_READ) finishWithResult(RESULT_CANCELED);
		// Any unsaved edit brings up a discard confirmation whose answer PbEditRetryCallback
		// handles; with no edits the screen closes canceled.
		if (hasUnsavedChanges()) {
			// 破棄確認ダイアログを表示
			DialogHelper dialogHelper = new DialogHelper(this);
			dialogHelper.setListener(new PbEditRetryCallback(this));
			dialogHelper.showDisposeConfirm(3);
		} else { // 変更なしなら終了
			finishWithResult(RESULT_CANCELED);
		}
	}
	/**入力内容が変更されているか
	 * @return true:変更あり */
	private boolean hasUnsavedChanges() {
		// Views are not bound when setup stopped early in onCreate.
		if (groupSpinner == null) {
			return false;
		}
		// The edit fields are compared with pbData. The group is compared only in new and share
		// modes. Share mode also compares the range code, the department when not in trial mode,
		// and the public box when the range position is non-zero. New mode compares the public box
		// directly, so in share mode at range position 0 a toggled box counts as no change.
		int selectedGroupPos = groupSpinner.getSelectedItemPosition();
		return photoChanged ||
		!pbData.getNameSei().equals(lastNameInput.getEditText())
		|| !pbData.getNameMei().equals(firstNameInput.getEditText())
		|| !pbData.getNameKana().equals(readingInput.getEditText())
		|| !pbData.getPhoneNumber1().equals(number1Input.getEditText())
		|| !pbData.getPhoneNumber2().equals(number2Input.getEditText())
		|| !pbData.getPhoneNumber3().equals(number3Input.getEditText())
		|| !pbData.getMailAddress1().equals(mail1Input.getEditText())
		|| !pbData.getMailAddress2().equals(mail2Input.getEditText())
		|| !pbData.getMailAddress3().equals(mail3Input.getEditText())
		|| !pbData.getMailNumber().equals(zipInput.getEditText())
		|| !pbData.getAddress().equals(addressInput.getEditText())
		|| !pbData.getCompany().equals(companyInput.getEditText())
		|| !pbData.getOrganization().equals(organizeInput.getEditText())
		|| !pbData.getTitle().equals(positionInput.getEditText())
		|| !pbData.getUrl().equals(urlInput.getEditText())
		|| !pbData.getMemo().equals(memoInput.getEditText())
		|| ((openMode == OPEN_REGIST || openMode == OPEN_SHARE) &&
			( initialGroupPos != selectedGroupPos ||
			(openMode == OPEN_SHARE && (!pbData.getShareRange().equals(rangeValue(rangeSpinner.getSelectedItemPosition())) ||
				!prefs.parseFlag(prefs.getFuncTrial()) && busyoPos != busyoSpinner.getSelectedItemPosition() ||
				rangeSpinner.getSelectedItemPosition() != 0 && initialPublic != publicCheck.isChecked())) ||
			(openMode != OPEN_SHARE && initialPublic != publicCheck.isChecked())
			)
		);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data){
		int selectedGroupPos;
		switch(reqCode) {
		// Request 6 is the photo screen; OR keeps photoChanged true once any result succeeded, and
		// the file is reloaded even after a cancel.
		case 6: //写真
			photoChanged = photoChanged || (resCode == RESULT_OK);
			loadPhoto(); //写真を取得する
			break;
		// Request 7 is group creation; on cancel the group spinner goes back to the recorded
		// position, or to 0 when none was recorded.
		case 7: //グループ作成
			if (resCode == RESULT_CANCELED) {
				selectedGroupPos = (initialGroupPos != -1) ? initialGroupPos : 0;
 				groupSpinner.setSelection(selectedGroupPos); //やめた時は元に戻す
			} else {
				groupAdded = true;
				if (progressDialog == null){
					progressDialog = DialogHelper.showNetProgress(this);
				}
				// On success the group list is reloaded in the background so the new group can be
				// selected.
				new PbEditGroupLoadThread(this).start(); //追加した最新のグループ情報を選択できるようにする
			}
			break;
		}
	}


	/**
	 * These runnables are built when the object is constructed, before onCreate, and each holds
	 * this activity.
	 */
	final Runnable reloadRunnable = new PbEditRunnable(this);
	final Runnable closeRunnable = new PbGroupEditFinishRunnable(this);
	final Runnable saveRunnable = new PbEditRefreshRunnable(this);
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// requestWindowFeature has to come before setContentView, as Android requires.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.phonebookinput);

        //インテントからデータ取得
        ActionBarHelper titleBar = new ActionBarHelper(getWindow());
        titleBar.setTitleRes(R.string.phonebookinput_title, false);
        Bundle b = getIntent().getExtras();
        // Without extras the screen closes at once with RESULT_CANCELED.
        if (b != null) {
	        openMode = b.getInt("OPEN_MODE");
	        pbData = (PhoneBookItem) b.getSerializable("PB_DATA");
	        String title = getString(R.string.phonebookinput_title); //もしも他人編集
	        if (openMode == OPEN_OTHER) {
	        	// For another user's entry the title gets the other-user label plus the note;
	        	// read-only mode replaces the title with its own label plus the note.
	        	title += " " + getString(R.string.input_otheruser) + pbData.getNote();
	        } else if (openMode == OPEN_READ) {
	        	title = getString(R.string.input_readonly) + pbData.getNote();
	        }
	        titleBar.setTitle(title);

	        // An empty font name returns before the views are bound and prefs is created, which is
	        // why hasUnsavedChanges checks groupSpinner for null.
	        if ("".equals(CarrierSettings.getFontName())) {return;}
			prefs = new PrefStore(getApplicationContext());
	        //コントロール配置
	        bindViews();
	        publicCheck.setChecked(pbData.isEditable());
	        initialPublic = pbData.isEditable();
	        // The public box is hidden for range "0" and shown for any other range.
	        if ("0".equals(pbData.getShareRange())) { //個人欄
	        	publicCheck.setVisibility(View.GONE);
	        } else {publicCheck.setVisibility(View.VISIBLE); }

	        //ボタンイベント
			saveButton.setOnClickListener(new PbEditFirstButtonListener(this));
			deleteButton.setOnClickListener(new PbEditSecondButtonListener(this));
	        cancelButton.setOnClickListener(new PbEditThirdButtonListener(this));
	        photoView.setOnClickListener(new PbEditImageClickListener(this));
	        photoChanged = false;//新規登録の場合も含む

	    	requestHandler = new ShareServerClient(this);

	        //ここから写真取得
	        if (openMode != OPEN_REGIST) {//新規登録時は処理を省略
		        if (progressDialog == null) {progressDialog = DialogHelper.showNetProgress(this);}
		        new PbEditImageLoadThread(this).start();
	        } else {
	        	// 新規作成の場合はデフォルトの画像をセット
				photoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pb_cardimage);
				photoView.setImageBitmap(photoBitmap);
	        }
	        //ここからグループ取得
	        if (progressDialog == null) {progressDialog = DialogHelper.showNetProgress(this);}
			new PbEditGroupLoadThread(this).start();
		} else {
			finishWithResult(RESULT_CANCELED);
		}
    }
    //画面終了時に呼び出される
    @Override
    protected void onDestroy() {
    	// Removes the temporary pbImage.png read by loadPhoto and recycles the bitmap held by this
    	// screen.
    	deleteFile("pbImage.png");
		if (photoBitmap != null){
	    	photoBitmap.recycle();
	    	photoBitmap = null;
		}
		super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown, so closing always goes through confirmClose and its
        // unsaved-change check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	confirmClose();
            return false;
        }
        return super.onKeyDown(keyCode , event);
	}

}
