/*
 * ListView of phone book entries with the menus and actions for each entry. Entries come from the
 * cached ipPbList in mode 2, or from a ListLoadThread started behind a progress dialog, and
 * setPbList installs or refreshes the PbListAdapter. buildCallOptions picks menu actions from the
 * fields an entry has filled in. A call goes from chooseCallMethod to confirmAndDial to
 * dialNumber, which starts an intent and writes call history. The handler and the two runnables
 * let background work and the JavaScript bridge come back to the thread that built the view.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.HandleService;
import asia.proxure.keepdata.SelectableListAdapter;
import asia.proxure.keepdata.ShareOperationController;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.PhoneBookItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.nsw.appnow.R;

public class PbListView extends ListView {

    PbListAdapter adapter = null;
    Activity activity = null;
    private ResultCallback searchListener = null;
    int pendingCount = 0;
    /**
     * Mode 2 makes getPhonebookList show ipPbList instead of loading over the network.
     */
    int pbMode = 0;
    /**
     * Raw lists of PhoneBookItem; setPbList casts elements to that type.
     */
    List pbList = null;
    List ipPbList = null;
    PhoneBookItem selectedData = null;
    /**
     * Created lazily in getPhonebookList and reused while non-null.
     */
    ProgressDialog progressDialog = null;
    String currentNumber = "";
    String myNumber = "";
    PrefStore db = null;
    PrimusPhoneSdk phoneSdk = null;
    Context context;
    /**
     * Created when the view is built, so posted work runs on that thread's looper.
     */
    final Handler handler = new Handler();

    /**
     * Field initializers run before the constructor body, so both runnables exist as soon as the
     * view does.
     */
    final Runnable refreshTask = new PbListRefreshRunnable(this);

    final Runnable loadTask = new ReloadRunnable(this);

    /**
     * Action ids used: 30 call, 12 mail, 31 map, 32 homepage, 5 edit or view, 7 delete. The
     * temporary lists passed to the counters are thrown away; only the counts matter. For example,
     * an enabled entry with one phone number, no mail, an address and no URL gets call, map (if
     * the carrier check passes), edit and delete.
     */
    List buildCallOptions(PhoneBookItem phoneBookItem) {
        List list = new ArrayList();
        if (addNonEmptyNumbers(phoneBookItem, new ArrayList()) > 0) {
            FileAction item = new FileAction();
            item.setActionId(30);
            item.setTitle(ResourceHelper.getCallMenuLabel(context));
            // The call entry is still added when no call method exists, but hidden.
            if (FileAction.buildCallActions(context.getApplicationContext())
                .size() == 0) {
                item.setVisible(false);
            }
            list.add(item);
        }
        if (addNonEmptyNames(phoneBookItem, new ArrayList()) > 0) {
            FileAction item2 = new FileAction();
            item2.setActionId(12);
            item2.setTitle(ResourceHelper.getMailMenuLabel(context, true));
            list.add(item2);
        }
        // Written as "".equals so a null address does not throw here; the map entry also needs the
        // carrier check to pass.
        if (!("".equals(phoneBookItem.getAddress())) && CarrierSettings.isNotInet2()) {
            FileAction item3 = new FileAction();
            item3.setActionId(31);
            item3.setTitle(ResourceHelper.getMapMenuLabel(context));
            list.add(item3);
        }
        if (!("".equals(phoneBookItem.getUrl()))) {
            FileAction item4 = new FileAction();
            item4.setActionId(32);
            item4.setTitle(ResourceHelper.getHomepageMenuLabel(context));
            list.add(item4);
        }
        // Enabled entries get edit and delete; other entries get one id-5 entry whose label is
        // edit or view, depending on isEditable.
        if (phoneBookItem.isEnabled()){
            FileAction item5 = new FileAction();
            item5.setActionId(5);
            item5.setTitle(ResourceHelper.getEditMenuLabel(context, false));
            list.add(item5);
            FileAction item6 = new FileAction();
            item6.setActionId(7);
            item6.setTitle(ResourceHelper.getDeleteActionLabel(context));
            list.add(item6);
        } else { 
            FileAction item7 = new FileAction();
            item7.setActionId(5);
            if (phoneBookItem.isEditable()) { 
                // 編集可能な場合
                item7.setTitle(ResourceHelper.getEditMenuLabel(context, false)); 
            } else { 
                // 編集不可能な場合
                item7.setTitle(ResourceHelper.getDisplayMenuLabel(context, false));
            }
            list.add(item7);
        }
        return list;
    }

    /**
     * No call method does nothing, one dials at once, and more than one opens a chooser that hands
     * the picked method to ContactChoiceListener.
     */
    public static void chooseCallMethod(Context context2, String str,
        PhoneBookItem phoneBookItem3) {
        List buildCallActions = FileAction.buildCallActions(context2
            .getApplicationContext());
        if (buildCallActions.size() != 0) {
            if (buildCallActions.size() > 1) {
                new AlertDialog.Builder(context2).setTitle(
                    R.string.call_method).setAdapter(
                        new SelectableListAdapter(context2, buildCallActions),
                        new ContactChoiceListener(context2, buildCallActions,
                            str, phoneBookItem3)).show();
            } else {
                confirmAndDial(context2, (FileAction) buildCallActions.get(0), str, phoneBookItem3);
            }
        }
    }

    /**
     * Only type 1 changes, and only when the trial flag is set: 1 gives "2" on trial, while 3
     * gives "3" either way.
     */
    String adjustCallType(int i) {
        if (db.parseFlag(db.getFuncTrial()) && i == 1) {
            return "2";
        }
        return String.valueOf(i);
    }

    /**
     * Appends phone numbers 1 to 3 in order, skipping empty ones, and returns how many were added;
     * with an empty list the count equals the list size.
     */
    private int addNonEmptyNumbers(PhoneBookItem phoneBookItem, List list) {
        int i = 0;
        if (!(phoneBookItem.getPhoneNumber1()).equals("")) {
            list.add(phoneBookItem.getPhoneNumber1());
            i = 0 + 1;
        }
        if (!(phoneBookItem.getPhoneNumber2()).equals("")) {
            list.add(phoneBookItem.getPhoneNumber2());
            i++;
        }
        if (!(phoneBookItem.getPhoneNumber3()).equals("")) {
            list.add(phoneBookItem.getPhoneNumber3());
            i++;
        }
        return i;
    }
    
    /**
     * Collects mail addresses 1 to 3, not names, skipping empty ones, and returns the count.
     */
    private int addNonEmptyNames(PhoneBookItem phoneBookItem, List list) {
        int i = 0;
        if (!(phoneBookItem.getMailAddress1()).equals("")) {
            list.add(phoneBookItem.getMailAddress1());
            i = 0 + 1;
        }
        if (!(phoneBookItem.getMailAddress2()).equals("")) {
            list.add(phoneBookItem.getMailAddress2());
            i++;
        }
        if (!(phoneBookItem.getMailAddress3()).equals("")) {
            list.add(phoneBookItem.getMailAddress3());
            i++;
        }
        return i;
    }
    
    public PbListView(Context context2, AttributeSet attrs) {
        super(context2, attrs);
        context = context2;
        db = new PrefStore(context);
        // Lets focusable views inside rows take focus instead of the whole row.
        setItemsCanFocus(true);
        // An empty footer view is added before any adapter is set.
        addFooterView(new View(context2));
        phoneSdk = HandleService.getPhoneSdk();
    }

    /**
     * Loads the folder list, then registers a BusyoSelectCallback carrying the entry and the mode
     * i.
     */
    private void startShareFlow(int i, PhoneBookItem phoneBookItem) {
        ShareOperationController shareOperationController = new ShareOperationController(
            context);
        shareOperationController.loadFolderList();
        shareOperationController.setResultListener(new BusyoSelectCallback(this,
            phoneBookItem, i));
    }

    final void showNumberMenu(PhoneBookItem phoneBookItem) {
        int i;
        List arrayList = new ArrayList();
        AlertDialog.Builder builder;

        // arrayList is passed on to PhoneNumberChoiceListener, so a tapped item's index matches
        // its number in the list.
        i = addNonEmptyNumbers(phoneBookItem, arrayList);
        builder = new AlertDialog.Builder(context);
        builder.setTitle(phoneBookItem.getFullName());
        if (i != 0) {
            String[] strArr = new String[arrayList.size()];
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                strArr[i2] = (String) arrayList.get(i2);
            }
            builder.setItems(strArr, new PhoneNumberChoiceListener(this,
                arrayList, phoneBookItem));
            builder.setNegativeButton(ResourceHelper.getDeleteButtonId(), null);
        } else {
            builder.setMessage(ResourceHelper.getNoPbEditMessageId());
            builder.setPositiveButton(ResourceHelper.getYesButtonId(),
                new ContactDeleteListener(this, phoneBookItem));
            builder.setNegativeButton(ResourceHelper.getNoButtonId(), null);
        }
        builder.create().show();
    }

    static void confirmAndDial(Context context2, FileAction fileAction,
        final String str, final PhoneBookItem phoneBookItem) {
        // Action id 8 first asks whether to use call recording and dials only on Yes; every other
        // action dials at once.
        if ("8".equals(String.valueOf(fileAction.getActionId()))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context2);
            builder.setTitle(R.string.confrim_title);
            builder.setMessage(R.string.use_call_recording);
            builder.setPositiveButton(R.string.btn_com_yes,
                new ContactActionListener(context2, fileAction, str,
                    phoneBookItem));
            builder.setNegativeButton(R.string.btn_com_no, null);
            builder.create().show();
        } else {
            dialNumber(context2, fileAction, str, phoneBookItem);
        }
    }

    /**
     * The type starts at 4. When the PBookAndGroup flag is off, enabled entries get 2, and
     * editable ones get 3. It is never 0, so showShareRange always goes on to the share flow from
     * here.
     */
    final void startCallFlow(PhoneBookItem phoneBookItem) {
        int adjCallType = 4;
        if (!DialogHelper.isNetworkConnected(context)) {
            DialogHelper.showNetworkError(context);
            return;
        }
        if (!db.parseFlag(db.getFuncPBookAndGroup())) {
            if (phoneBookItem.isEnabled()) {
                adjCallType = 2;
            } else if (phoneBookItem.isEditable()) {
                adjCallType = 3;
            }
        }
        showShareRange(adjCallType, phoneBookItem);
    }

    /**
     * There are three paths: an empty URL format opens the in-app call screen, a "tel:" format
     * places a system call, and any other format opens a VIEW intent. Call history is written
     * afterwards on every path unless the call-log flag is set.
     */
    static void dialNumber(Context context2, FileAction fileAction, String str,
        PhoneBookItem phoneBookItem) {
        Intent intent;
        // 履歴に記録する発信番号
        String loggedNumber = str;
        if ("".equals(fileAction.getUrlFormat())) {
            // The in-app screen opens only when idle or on hold. It changes the caller's item,
            // replacing number 1 and clearing both name parts, and history is still written when
            // it does not open.
            if (HandleService.getPhoneSdk().getCallState() == CallState.NOCALL
                || HandleService.getPhoneSdk().getCallState() == CallState.ONHOLD) {
                Intent intent2 = new Intent(context2, PbIncomingActivity.class);
                phoneBookItem.setPhoneNumber1(str);
                phoneBookItem.setNameSei("");
                phoneBookItem.setNameMei("");
                intent2.putExtra("PB_DATA", phoneBookItem);
                context2.startActivity(intent2);
            }
        } else {
            if (fileAction.getUrlFormat().startsWith("tel:")) {
                String callTel = str;
                String dialNumber = fileAction.getUrlFormat().replaceFirst(
                    "tel:", "");
                AppLog.logDebug("CALL PHONE(BEFORE)", "PHONE NUMBER: " + str);
                // Number rewriting happens only when the format, after "tel:", begins with one of
                // these three prefixes. For example, with format "tel:003766%s" and number
                // "+81312345678", the plus is removed, giving "00376681312345678".
                if (dialNumber.startsWith("003766")
                    || dialNumber.startsWith("003767")
                    || dialNumber.startsWith("0037690")) {
                    if (str.startsWith("003766")
                        || str.startsWith("003767")
                        || str.startsWith("0037690")) {

                        if (str.startsWith("003766")) {
                            callTel = str.replaceFirst("003766", "");
                        } else {
                            if (str.startsWith("003767")) {
                                callTel = str.replaceFirst("003767", "");
                            } else {
                                callTel = str.replaceFirst(
                                        "0037690", "");
                            }
                        }
                    } else if (str.startsWith("1840")) {
                        callTel = str.replaceFirst("184", "");
                        dialNumber = "184" + dialNumber;
                    } else if (str.startsWith("1860")) {
                        callTel = str.replaceFirst("186", "");
                        dialNumber = "186" + dialNumber;
                    } else if (str.startsWith("010")) {
                        callTel = str.replaceFirst("010", "");
                    } else if (str
                            .startsWith("+")) {
                        callTel = str.replaceFirst(
                                Pattern.quote("+"), "");
                    } else {
                        callTel = str;
                    }
                }

                // The remaining format is used as a String.format pattern with the rewritten
                // number, and the result is both dialed and logged.
                loggedNumber = String.format(dialNumber, callTel);
                Uri parse = Uri.fromParts("tel", loggedNumber,
                        (String) null);
                intent = new Intent("android.intent.action.CALL", parse);
                AppLog.logDebug("CALL PHONE(AFTER)", "URI: " + parse);
                context2.startActivity(intent);
            } else {
                try {
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    // 268435456 is the value of Intent.FLAG_ACTIVITY_NEW_TASK, so this works from
                    // a non-Activity context.
                    intent2.addFlags(268435456);
                    intent2.setData(Uri.parse(String.format(
                            fileAction.getUrlFormat(), str)));
                    if (!fileAction.isExternal()) {
                        context2.startActivity(intent2);
                    } else {
                        context2.startActivity(Intent.createChooser(intent2,
                                ResourceHelper.getSendAppLabel(context2, false)));
                    }
                } catch (ActivityNotFoundException e) {
                    // If no app handles the intent, an internal action falls back to a plain
                    // system call with the raw number and logs action id 0; an external action
                    // just stops.
                    if (!fileAction.isExternal()) {
                        fileAction.setActionId(Integer.valueOf("0").intValue());
                        context2.startActivity(new Intent(
                                "android.intent.action.CALL", Uri.fromParts("tel", str,
                                        (String) null)));
                    }
                }
            }
        }

        PrefStore prefStore = new PrefStore(context2);
        // History is written only when the call-log flag is off, with the dialed or formatted
        // number, the original number and the action id.
        if (!prefStore.parseFlag(prefStore.getFuncCallLog())) {
            StorageManager storageManager = new StorageManager(context2);
            storageManager.addCallHistory(loggedNumber, str, String.valueOf(fileAction
                    .getActionId()));
        }
    }

    final void startWebSearch(PhoneBookItem phoneBookItem) {
        if (!DialogHelper.isNetworkConnected(context)) {
            DialogHelper.showNetworkError(context);
            return;
        }
        // The entry is kept in selectedData for PbRefreshListener to use after the confirmation
        // dialog, which is given the name and 3.
        selectedData = phoneBookItem;
        DialogHelper dialogHelper = new DialogHelper(context);
        dialogHelper.setListener(new PbRefreshListener(this));
        dialogHelper.showDeleteConfirm(selectedData.getFullName(),
            3);
    }

    /**
     * Needs a network connection; an entry with no mail addresses shows nothing, and a tapped
     * address goes to SendMailChoiceListener.
     */
    final void showNameMenu(PhoneBookItem phoneBookItem) {
        int addNonEmptyNames;

        if (!DialogHelper.isNetworkConnected(context)) {
            DialogHelper.showNetworkError(context);
            return;
        }
        List arrayList = new ArrayList();
        addNonEmptyNames = addNonEmptyNames(phoneBookItem, arrayList);
        if (addNonEmptyNames > 0) {
            String[] strArr = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                strArr[i] = (String) arrayList.get(i);
            }
            new AlertDialog.Builder(context).setTitle(phoneBookItem.getFullName()).setItems(
                strArr, new SendMailChoiceListener(this, arrayList)).show();
            return;
        }
    }

    final void getPhonebookList() {
        if (pbMode == 2) {
            // モード2の場合、保持しているリストをセットする。
            setPbList(ipPbList);
        } else if (!DialogHelper.isNetworkConnected(context)) {
            DialogHelper.showNetworkError(context);
        } else {
            // When the PBookAndGroup flag is set, no server load happens and an empty list is
            // shown.
            if (!db.parseFlag(db.getFuncPBookAndGroup())) {
                if (progressDialog == null) {
                    progressDialog = DialogHelper.showNetProgress(context);
                }
                // The list is delivered later by the thread; until then the progress dialog stays
                // up.
                new ListLoadThread(this).start();
            } else {
                pbList = new ArrayList();
                setPbList(pbList);
            }
            // onComplete is called right after the thread is started, without waiting for it.
            if (searchListener != null) {
                searchListener.onComplete();
            }
        }
    }

    final void setupWebView(PhoneBookItem si) {
        if (!DialogHelper.isNetworkConnected(context)) {
            DialogHelper.showNetworkError(context);
            return;
        }
        // The page can call getAddress and runOnAndroid through the object exposed as "android",
        // which holds this view and the entry's address.
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JavaScriptInterface(this, si
            .getAddress()), "android");
        webView.loadUrl("file:///android_asset/address.html");
    }

    public void showShareRange(int i, PhoneBookItem phoneBookItem) {
        if (!DialogHelper.isNetworkConnected(context)) {
            DialogHelper.showNetworkError(context);
            return;
        }
        // Mode 0 asks for a share range first. Trial users get two choices and others get three,
        // with the entry's current share range pre-selected. Any other mode goes straight to the
        // share flow.
        if (i == 0) {
            String[] split;
            String param = db.getFuncTrial();
            if (db.parseFlag(param)) {
                split = new String[] {
                    context.getString(R.string.share_range_personal),                  
                    context.getString(R.string.share_range_kigyou)
                };
            } else {
                split = new String[] {
                    context.getString(R.string.share_range_personal),
                    context.getString(R.string.select_busyo_and_below), 
                    context.getString(R.string.share_range_kigyou)
                };
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.select_share_range_title);
            builder.setSingleChoiceItems(split, Integer.valueOf(
                    phoneBookItem.getShareRange()).intValue(),
                    new PbActionChoiceListener(this, phoneBookItem, i));
            builder.create().show();
        } else {
            startShareFlow(i, phoneBookItem);
        }
    }

    public void setActivity(Activity activity2) {
        activity = activity2;
    }

    public List getIpPbList() {
        return ipPbList;
    }

    public List getPbList() {
        return pbList;
    }

    public void setCurrentNumber(String str) {
        currentNumber = str;
    }

    public void setMyNumber(String str) {
        myNumber = str;
    }

    public void setOnPbSearchListener(ResultCallback onPbSearchListener) {
        searchListener = onPbSearchListener;
    }

    /**
     * A null list means reload. A list of exactly one item whose sequence is not 0 also reloads
     * instead of being shown, so one item with sequence 5 reloads, while one with sequence 0, an
     * empty list or several items is shown.
     */
    public void setPbList(List list) {
        if (list == null) {
            getPhonebookList();
            return;
        } else if (list.size() != 1 || ((PhoneBookItem) list.get(0)).getSequence() == 0) {
            // The first call creates the adapter and wires item clicks and the menu listener;
            // later calls only swap the list and notify the adapter.
            if (getAdapter() == null || adapter == null) {
                adapter = new PbListAdapter(this, context, list);
                setOnItemClickListener(new PbItemClickListener(this));
                adapter.setListener(new PbMenuListener(this));
                setAdapter(adapter);
            } else {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        getPhonebookList();
    }

    /**
     * Takes effect at the next getPhonebookList call.
     */
    public void setPbMode(int mode) {
        this.pbMode = mode;
    }
}
