/*
 * Builds and shows the app's alert, progress and toast messages for one Context, and hands button
 * clicks back to the caller. Instance methods use the stored context, while the static helpers
 * take a Context as an argument. Button handlers are separate listener classes that hold this
 * helper and read its package-visible listener field, so setListener must be called before showing
 * a dialog whose choice the caller needs. The error methods map numeric codes to string resources,
 * and a 401 status logs the user out through LoginView.logoutAndClear instead of showing a
 * message. The sign-out dialog is kept in a field so that dismissSignOutDialog can close it later.
 */
package asia.proxure.keepdata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ResourceHelper;
import jp.co.nsw.appnow.R;

public class DialogHelper {
    /**
     * Stays null until showSignOutConfirm runs, and each later call to that method replaces it.
     */
    private AlertDialog signOutDialog = null;
    Context context;
    /**
     * Receives page numbers from the button listeners: the sign-out button and the no-SD-card OK
     * report 0, and the sign-out cancel reports 2. Those listeners skip the call when this is
     * null.
     */
    PageSelectListener2 listener = null;
    DialogResultListener secondListener = null;

    /**
     * Only the exact string "1" counts as on, so "true", " 1" and null all give false. Calling
     * equals on the literal keeps null from throwing.
     */
    public static boolean isFlagOn(String flg) {
        return "1".equals(flg);
    }

    public DialogHelper(Context context2) {
        this.context = context2;
    }

    /**
     * Counts the actions whose enabled flag is set, so an empty list gives 0.
     */
    int countSelected(List<FileAction> actions) {
        int chkCnt = 0;
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).isEnabled()) {
                chkCnt++;
            }
        }
        return chkCnt;
    }

    /**
     * Writes the flag into every model entry first, then updates the visible checkboxes, then
     * flips the toggle label.
     */
    void applySelectAll(boolean allSelect, View view, List<FileAction> fileActionList) {
        for (int i = 0; i < fileActionList.size(); i++) {
            fileActionList.get(i).setEnabled(allSelect);
        }
        ListView lv = (ListView) view.findViewById(R.id.applist);
        // getChildCount covers only the row views the ListView has created, so rows that have
        // never been laid out are not touched here. Their state is held only in the flags set
        // above.
        for (int i2 = 0; i2 < lv.getChildCount(); i2++) {
            ((CheckBox) lv.getChildAt(i2).findViewById(R.id.checkBox)).setChecked(allSelect);
        }
        TextView txtAllSelect = (TextView) view.findViewById(R.id.txtAllSelect);
        // The label offers the opposite action: after everything is selected it reads "all select
        // off", and after clearing it reads "all select on".
        if (allSelect) {
            txtAllSelect.setText(R.string.all_select_off);
        } else {
            txtAllSelect.setText(R.string.all_select_on);
        }
    }

    public static boolean isNetworkConnected(Context context2) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. With no active network the
        // result is false. isNetworkAvailable repeats this check for the stored context.
        NetworkInfo info = ((ConnectivityManager) context2.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

    public static void showNetworkError(Context context2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context2);
        builder.setTitle(R.string.network_errtitle);
        builder.setMessage(R.string.network_errmsg);
        builder.setPositiveButton(R.string.btn_com_ok, null);
        builder.create().show();
    }

    public AlertDialog showNameInputDialog(String name, EditAction action) {
        // Passes the current name as the original as well, so the extension and the folder check
        // both come from the name being edited.
        return createNameInputDialog(name, name, action);
    }

    public AlertDialog createNameInputDialog(String name, String originalName, EditAction action) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_input_name, null);
        ((LinearLayout) view.findViewById(R.id.llInput)).setOrientation(1);
        TextView inputDetail = (TextView) view.findViewById(R.id.tvInputDetail);
        // 0 is View.VISIBLE. The detail and error views are shown even for actions that never set
        // their text.
        inputDetail.setVisibility(0);
        TextView errorMessage = (TextView) view.findViewById(R.id.tvErrMsg);
        errorMessage.setVisibility(0);
        EditText editText = (EditText) view.findViewById(R.id.etInput);
        editText.setText(name);
        // The suffix is taken from the original name, not from the edited text, and is handed to
        // the save listener together with the original name.
        String originalSuffix = CommonUtils.getFileExtension(originalName);
        InputFilter[] filters = new InputFilter[1];
        // Folder paths get a limit of 200 minus the suffix length, so a 4-character suffix leaves
        // 196 characters. Every other name gets 200.
        if (FileTypes.isFolderPath(originalName)) {
            filters[0] = new InputFilter.LengthFilter(200 - originalSuffix.length());
        } else {
            filters[0] = new InputFilter.LengthFilter(200);
        }
        editText.setFilters(filters);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // The action picks the icon, title and prompt. FILE_RENAME and FOLDER_RENAME both fall
        // through to the shared rename title. An action matching no branch leaves the title unset.
        if (action == EditAction.NEW_MEMO) {
            builder.setIcon(R.drawable.icon_txt);
            builder.setTitle(R.string.btn_com_new);
        } else if (action == EditAction.NEW_FOLDER) {
            builder.setIcon(R.drawable.icon_folder);
            builder.setTitle(R.string.popMenu_create_folder);
            inputDetail.setText(R.string.message_enter_folder_name);
        } else if (action == EditAction.NEW_BINDER) {
            builder.setTitle(R.string.binder_new_binder);
            inputDetail.setText(R.string.binder_new_binder_enter_name);
        } else if (action != EditAction.FILE_RENAME && action != EditAction.FOLDER_RENAME) {
            if (action == EditAction.BINDER_RENAME) {
                builder.setTitle(R.string.binder_title_rename_binder);
                inputDetail.setText(R.string.binder_rename_binder_enter_new_name);
            } else if (action == EditAction.NEW_SLIDE) {
                builder.setTitle(R.string.pdfpicker_menu_create_slidelist);
                inputDetail.setText(R.string.pdfpicker_msg_enter_slidelist_name);
            } else if (action == EditAction.SAVE_AS_SLIDE) {
                builder.setTitle(R.string.pdfpicker_cfm_save_as);
                inputDetail.setText(R.string.pdfpicker_msg_enter_slidelist_name);
            }
        } else {
            builder.setTitle(R.string.popMenu_rename);
        }
        builder.setView(view);
        builder.setPositiveButton(R.string.btn_com_conf, new NoOpPositiveClickListener(this));
        builder.setNegativeButton(R.string.btn_com_cancel, new NoOpNegativeClickListener(this));
        AlertDialog alertDialog = builder.create();
        // getButton returns null until the dialog has been shown, so show must run before the
        // button listeners are replaced below.
        alertDialog.show();
        applyDialogWidth(alertDialog);
        // the buttons get their own listeners so that a click does not close the dialog by itself
        alertDialog.getButton(-1).setOnClickListener(new SaveNameClickListener(this, editText, originalSuffix, errorMessage, action, originalName));
        // -1 and -2 are BUTTON_POSITIVE and BUTTON_NEGATIVE. Replacing a button's listener removes
        // AlertDialog's built-in dismiss, so cancel needs its own listener that closes the dialog.
        alertDialog.getButton(-2).setOnClickListener(new DismissDialogClickListener(this, alertDialog));
        return alertDialog;
    }

    public AlertDialog showAppListDialog(List appList) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.app_dialog_list, null);
        SelectableListAdapter adapter = new SelectableListAdapter(this.context, appList);
        // -1 is Color.WHITE for the app names in the list.
        adapter.setTextColor(-1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setIcon(R.drawable.ic_dialog_generic);
        builder.setTitle(ResourceHelper.getSendAppLabel(this.context, false));
        builder.setView(view);
        // The dialog is shown before the checkbox and list are wired up. It is returned so the
        // caller can dismiss it once an app is chosen.
        AlertDialog tmpDialog = builder.create();
        tmpDialog.show();
        CheckBox checkApp = (CheckBox) view.findViewById(R.id.checkApp);
        checkApp.setVisibility(0);
        TextView checkDescription = (TextView) view.findViewById(R.id.checkDescription);
        // -3355444 is Color.LTGRAY, which dims the description under the checkbox.
        checkDescription.setTextColor(-3355444);
        checkApp.setOnCheckedChangeListener(new VisibilityToggleListener(this, checkDescription));
        ListView lstApp = (ListView) view.findViewById(R.id.applist);
        lstApp.setAdapter(adapter);
        // Row clicks go to a listener that also gets the checkbox, so the chosen app can be read
        // together with the checkbox state.
        lstApp.setOnItemClickListener(new CheckItemClickListener(this, checkApp));
        return tmpDialog;
    }

    public ProgressDialog showProgressDialog(int style, boolean loading) {
        ProgressDialog progressDialog = new ProgressDialog(this.context);
        if (loading) {
            progressDialog.setMessage(this.context.getString(R.string.proc_load));
        } else {
            progressDialog.setMessage(this.context.getString(R.string.proc_net));
        }
        // Style 1 is STYLE_HORIZONTAL, which gives a determinate bar from 0 to 100. Any other
        // value keeps the default spinner, and the style passed in is not applied.
        if (style == 1) {
            progressDialog.setProgressStyle(style);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
        } else {
            progressDialog.setIndeterminate(true);
        }
        // Back and outside taps cannot close the dialog. Only the cancel button can, and it also
        // sets the ShareServerClient cancel flag.
        progressDialog.setCancelable(false);
        progressDialog.setButton(this.context.getString(R.string.btn_com_cancel), new ProgressCancelClickListener(this));
        progressDialog.show();
        return progressDialog;
    }

    public static ProgressDialog showNetProgress(Context context2) {
        // The arguments mean no title, indeterminate, and not cancelable, so the caller must
        // dismiss the returned dialog.
        return ProgressDialog.show(context2, null, context2.getString(R.string.proc_net), true, false);
    }

    public void showCopyMessage() {
        showTitledMessage(R.string.popMenu_copy, this.context.getString(R.string.action_copy));
    }

    public void showErrorDialog(int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // 99 and -1 both mean a network error. 10, 11, 12, 98 and 19 have their own texts. Any
        // other code, 0 included, falls through to the licence error. For example, code 19 shows
        // the licence title with the password-expired message.
        if (code == 99 || code == -1) {
            builder.setTitle(R.string.network_errtitle);
            builder.setMessage(R.string.network_errmsg);
        } else {
            if (code == 10) {
                builder.setTitle(R.string.input_error_title);
                builder.setMessage(R.string.input_error_multibyte_char);
            } else if (code == 11) {
                builder.setTitle(R.string.authserver_error_title);
                builder.setMessage(R.string.authserver_error_message);
            } else if (code == 12) {
                builder.setTitle(R.string.storage_errtitle);
                builder.setMessage(R.string.storage_errmsg);
            } else if (code == 98) {
                builder.setTitle(R.string.network_errtitle);
                builder.setMessage(R.string.network_error_ex_css);
            } else if (code == 19) {
                builder.setTitle(R.string.lisence_error_title);
                builder.setMessage(R.string.password_has_expired);
            } else {
                builder.setTitle(R.string.lisence_error_title);
                builder.setMessage(R.string.lisence_error_message);
            }
        }
        builder.setPositiveButton(R.string.btn_com_ok, null);
        builder.create().show();
    }

    public void showTitledMessage(int title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.btn_com_ok, null);
        builder.create().show();
    }

    public void showTitledMessage(int title, int resid) {
        // Resolves the message resource to a string and reuses the String overload.
        showTitledMessage(title, this.context.getString(resid));
    }

    public static void showLimitMessage(Context context2) {
        new AlertDialog.Builder(context2).setMessage(R.string.fuction_limiter).setPositiveButton(R.string.btn_com_ok, null).show();
    }

    public static void showGpsWarning(Context context2) {
        // It cannot be cancelled, so one of the two buttons must be pressed. "Not display" runs
        // ClearDataClickListener with the same context.
        new AlertDialog.Builder(context2).setTitle(R.string.warning_title).setMessage(R.string.confirm_gps_msg).setPositiveButton(R.string.btn_com_understand, null).setNegativeButton(R.string.btn_com_not_display, new ClearDataClickListener(context2)).setCancelable(false).show();
    }

    public void showHttpError(int code, boolean fromSignIn, boolean fromViewer) {
        // 401 logs out and shows nothing, whatever the other flags say.
        if (code == 401) {
            LoginView.logoutAndClear(this.context, 2);
            return;
        }
        // The message is picked in this order: a sign-in call always uses page-not-found;
        // otherwise 400, 404, 409 and 98 have their own texts, and any other code keeps the
        // server-error default.
        int msgId = R.string.pdf_server_error;
        if (fromSignIn) {
            msgId = R.string.pdfpicker_err_page_not_found;
        } else if (code == 400) {
            msgId = R.string.error_bad_requst_400;
        } else if (code == 404) {
            msgId = R.string.pdf_file_deleted;
        } else if (code == 409) {
            // For 409, fromViewer picks "changed"; otherwise it picks "changed while viewing".
            if (fromViewer) {
                msgId = R.string.pdf_file_changed;
            } else {
                msgId = R.string.pdf_file_changed_while_viewing;
            }
        } else if (code == 98) {
            msgId = R.string.network_error_ex_css;
        }
        // Only viewer calls that are not from sign-in get a long toast (duration 1 is
        // LENGTH_LONG); all others get a dialog. For example, code 404 from the viewer shows the
        // file-deleted text as a toast.
        if (fromViewer && !fromSignIn) {
            Toast.makeText(this.context, msgId, 1).show();
        } else {
            new AlertDialog.Builder(this.context).setMessage(msgId).setPositiveButton(R.string.btn_com_ok, null).show();
        }
    }

    public void showOversizeError(long size, String fileName) {
        // The byte count is formatted through BigDecimal and put into the message. The file name
        // is then appended directly, with no separator.
        String sizePart = CommonUtils.formatFileSize(new BigDecimal(size));
        String message = this.context.getString(R.string.weblink_oversize_msg, sizePart);
        new AlertDialog.Builder(this.context).setMessage(String.valueOf(message) + fileName).setPositiveButton(R.string.btn_com_ok, null).show();
    }

    /**
     * Caps the dialog width at the smaller screen side stored in PrefStore. With a 600 px
     * dimension and a stored 1080x720 screen the width stays 600. With 480x800 it becomes 480.
     * Using the shorter side keeps the width the same in both orientations.
     */
    public void applyDialogWidth(AlertDialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int tmpWidth = this.context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
        PrefStore pref = new PrefStore(this.context);
        int browserWidth = Math.min(pref.getTerminalWidth(), pref.getTerminalHeight());
        if (tmpWidth > browserWidth) {
            tmpWidth = browserWidth;
        }
        lp.width = tmpWidth;
        dialog.getWindow().setAttributes(lp);
    }

    public void setListener(PageSelectListener2 listener2) {
        this.listener = listener2;
    }

    public void setSecondListener(DialogResultListener listener3) {
        this.secondListener = listener3;
    }

    /**
     * Each detail row is a FileAction whose title holds the label and whose path holds the value
     * shown, all listed by a detail-mode adapter.
     */
    public void showDetails(FileInfo row) {
        List<FileAction> fileActionList = new ArrayList<>();
        FileAction fileAction = new FileAction();
        if (row.isFolder()) {
            fileAction.setTitle(this.context.getString(R.string.detail_folder_name));
        } else {
            fileAction.setTitle(this.context.getString(R.string.detail_file_name));
        }
        fileAction.setPath(row.getEffectiveParentPath(this.context));
        fileActionList.add(fileAction);
        FileAction fileAction2 = new FileAction();
        fileAction2.setTitle(this.context.getString(R.string.detail_folder_path));
        String folderPath = row.getFolderPathForContext(this.context);
        // The folder row shows the whole string when there is no slash, shows "/" when the only
        // slash is at the start, and otherwise drops the last slash and everything after it. For
        // example, "/docs/a.pdf" becomes "/docs" and "/a.pdf" becomes "/".
        int lastIndex = folderPath.lastIndexOf("/");
        if (lastIndex == -1) {
            fileAction2.setPath(folderPath);
        } else if (lastIndex == 0) {
            fileAction2.setPath(folderPath.substring(0, lastIndex + 1));
        } else {
            fileAction2.setPath(folderPath.substring(0, lastIndex));
        }
        fileActionList.add(fileAction2);
        PrefStore prefStore = new PrefStore(this.context);
        // A location containing "/.Trash." marks a trashed item. It gets an extra
        // original-location row only when PrefStore reports API 26 support. For files, it also
        // changes the date label from modified to deleted.
        if (row.getLocation().contains("/.Trash.") && prefStore.supportsApi26()) {
            FileAction fileAction3 = new FileAction();
            fileAction3.setTitle(this.context.getString(R.string.detail_original_location));
            fileAction3.setPath(row.getParentFolderPath(this.context));
            fileActionList.add(fileAction3);
        }
        // Folders show only the name and path rows; files get five more rows.
        if (!row.isFolder()) {
            FileAction fileAction4 = new FileAction();
            fileAction4.setTitle(this.context.getString(R.string.detail_created_date));
            fileAction4.setPath(row.getThumbnailText());
            fileActionList.add(fileAction4);
            FileAction fileAction5 = new FileAction();
            if (row.getLocation().contains("/.Trash.")) {
                fileAction5.setTitle(this.context.getString(R.string.detail_deleted_date));
            } else {
                fileAction5.setTitle(this.context.getString(R.string.detail_modified_date));
            }
            fileAction5.setPath(row.getNameDecoded());
            fileActionList.add(fileAction5);
            FileAction fileAction6 = new FileAction();
            fileAction6.setTitle(this.context.getString(R.string.detail_file_size));
            fileAction6.setPath(row.getSizeText());
            fileActionList.add(fileAction6);
            FileAction fileAction7 = new FileAction();
            fileAction7.setTitle(this.context.getString(R.string.detail_owner_name));
            fileAction7.setPath(row.getParentId());
            fileActionList.add(fileAction7);
            FileAction fileAction8 = new FileAction();
            fileAction8.setTitle(this.context.getString(R.string.detail_last_modified_name));
            fileAction8.setPath(row.getContentId());
            fileActionList.add(fileAction8);
        }
        SelectableListAdapter adapter = new SelectableListAdapter(this.context, fileActionList);
        adapter.setShowDetail(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.title_details);
        builder.setAdapter(adapter, null);
        builder.create().show();
    }

    public void showDeleteConfirm(String name, int source) {
        String title = this.context.getString(R.string.confrim_title);
        // Sources 7, 10, 11, 12/13 and 14 have fixed messages and keep the generic confirm title.
        // All other sources build a "delete <type>" title, where unlisted sources use an empty
        // type. A null name then picks the plural message. For example, source 8 with a null name
        // gives the file-type delete title and the plural delete message.
        if (source == 7) {
            name = this.context.getString(R.string.file_discard_message, name);
        } else if (source == 10) {
            name = this.context.getString(R.string.bindermemo_memo_delete);
        } else if (source == 11) {
            name = this.context.getString(R.string.delete_message, this.context.getString(R.string.log_im_name));
        } else if (source == 12 || source == 13) {
            name = this.context.getString(R.string.message_move_to_trash);
        } else if (source == 14) {
            name = this.context.getString(R.string.message_permanently_delete);
        } else {
            String srcName = "";
            if (source == 4) {
                srcName = this.context.getString(R.string.editing_pbgroup);
            } else if (source == 3) {
                srcName = this.context.getString(R.string.topapp_phonebook);
            } else if (source == 5) {
                srcName = this.context.getString(R.string.editing_schedule);
            } else if (source == 6) {
                srcName = this.context.getString(R.string.editing_report);
            } else if (source == 9) {
                srcName = this.context.getString(R.string.bindermemo_binder);
            } else if (source == 8) {
                srcName = this.context.getString(R.string.type_file);
            }
            title = this.context.getString(R.string.delete_title, srcName);
            if (name == null) {
                name = this.context.getString(R.string.deletes_message);
            } else {
                name = this.context.getString(R.string.delete_message, name);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(title);
        builder.setMessage(name);
        // Source 12 labels the positive button Move and adds a neutral Delete button, so the
        // caller is told option 0 or option 1. Cancel does nothing beyond closing the dialog.
        builder.setPositiveButton(source == 12 ? R.string.btn_com_move : R.string.btn_com_ok, new OptionZeroClickListener(this));
        if (source == 12) {
            builder.setNeutralButton(R.string.action_del, new OptionOneClickListener(this));
        }
        builder.setNegativeButton(R.string.btn_com_cancel, new DismissClickListener(this));
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * The same fileActionList is passed to the select-all handler, the adapter, the selection
     * updater and the confirm handler. Flags changed by any of them are what the confirm handler
     * reads.
     */
    public void showSelectableList(boolean isCopy, List<FileAction> fileActionList, String title) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.app_dialog_list, null);
        FrameLayout flAllSelect = (FrameLayout) view.findViewById(R.id.flAllSelect);
        flAllSelect.setVisibility(0);
        CheckBox cbAllSelect = (CheckBox) view.findViewById(R.id.cbAllSelect);
        cbAllSelect.setOnClickListener(new CheckAllClickListener(this, view, fileActionList));
        SelectableListAdapter adapter = new SelectableListAdapter(this.context, fileActionList);
        adapter.setCheckVisibility(CheckVisibility.VISIBLE);
        adapter.setShowDetail(isCopy);
        // Called when row selection changes, so the select-all checkbox and label can follow the
        // row checkboxes.
        adapter.setSelectionListener(new SelectAllStateUpdater(this, fileActionList, view, cbAllSelect));
        ListView lstApp = (ListView) view.findViewById(R.id.applist);
        // -1 is Color.WHITE for the list background.
        lstApp.setScrollingCacheEnabled(false);
        lstApp.setBackgroundColor(-1);
        lstApp.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setIcon(R.drawable.ic_dialog_generic);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(ResourceHelper.getOkButtonId(), new NoOpCancelListener(this));
        builder.setNegativeButton(ResourceHelper.getCancelButtonId(), null);
        final AlertDialog tmpDialog = builder.create();
        tmpDialog.show();
        // The positive listener is replaced after show, so pressing OK runs the confirm handler
        // with the list and removes AlertDialog's built-in dismiss.
        tmpDialog.getButton(-1).setOnClickListener(new ConfirmSelectionClickListener(this, tmpDialog, fileActionList));
    }

    public void showDisposeConfirm(int source) {
        String resource = "";
        // Unlisted sources leave the resource empty, so the formatted title and message get an
        // empty name.
        if (source == 0) {
            resource = this.context.getString(R.string.topapp_audio);
        } else if (source == 1) {
            resource = this.context.getString(R.string.editing_memo);
        } else if (source == 4) {
            resource = this.context.getString(R.string.editing_pbgroup);
        } else if (source == 3) {
            resource = this.context.getString(R.string.topapp_phonebook);
        } else if (source == 5) {
            resource = this.context.getString(R.string.editing_schedule);
        } else if (source == 6) {
            resource = this.context.getString(R.string.editing_report);
        } else if (source == 2) {
            resource = this.context.getString(R.string.disp_image_title);
        } else if (source == 11) {
            resource = this.context.getString(R.string.top_chat);
        }
        String titleText = this.context.getString(R.string.editing_dispose_title, resource);
        String msgText = this.context.getString(R.string.editing_dispose_msg, resource);
        // Source 10 replaces both the title and the message. Source 11 keeps the chat title and
        // swaps only the message.
        if (source == 10) {
            titleText = this.context.getString(R.string.warning_title);
            msgText = this.context.getString(R.string.binder_note_discard_edits);
        } else if (source == 11) {
            msgText = this.context.getString(R.string.chat_discard_edits);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(titleText);
        builder.setMessage(msgText);
        builder.setPositiveButton(R.string.btn_com_dispose, new OptionZeroDialogListener(this));
        builder.setNegativeButton(R.string.btn_com_cancel, new NoOpCloseListener(this));
        builder.setCancelable(true);
        builder.create().show();
    }

    public void showErrorToast(int code, int webApiStatus) {
        // A code of 0 gives no feedback, and 401 logs out. Codes other than 98 and 400 show the
        // message that ResourceHelper maps from webApiStatus, not from code.
        if (code != 0) {
            if (code == 98) {
                Toast.makeText(this.context, R.string.network_error_ex_css, 1).show();
            } else if (code == 400) {
                Toast.makeText(this.context, R.string.error_bad_requst_400, 1).show();
            } else if (code == 401) {
                LoginView.logoutAndClear(this.context, 2);
            } else {
                Toast.makeText(this.context, ResourceHelper.getErrorMessageId(webApiStatus), 1).show();
            }
        }
    }

    public void showConditionalMessage(int messageId, String flash) {
        // Shows nothing when flash is null or empty. Only no_login_msg gets the warning title.
        if (flash != null && !"".equals(flash)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            if (messageId == R.string.no_login_msg) {
                builder.setTitle(R.string.warning_title);
            }
            builder.setMessage(messageId);
            builder.setPositiveButton(R.string.btn_com_ok, new OptionZeroPromptListener(this));
            // It cannot be cancelled, so the dialog closes only through OK, which reports option
            // 0.
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    public void showMessageWithSuffix(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // The path is followed directly by the read-only label. Open reports option 1 and Cancel
        // reports option 2.
        builder.setMessage(String.valueOf(path) + ResourceHelper.getReadonlyOpenLabel(this.context));
        builder.setPositiveButton(ResourceHelper.getOpenButtonId(), new OptionOneClickListener(this));
        builder.setNegativeButton(ResourceHelper.getCancelButtonId(), new OptionTwoClickListener(this));
        builder.create().show();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) this.context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

    /**
     * The connection error that ends the screen: OK reports choice 0 to the page listener.
     */
    public void showConnectionErrorDialog() {
        new AlertDialog.Builder(this.context).setTitle(R.string.network_errtitle).setMessage(R.string.network_errmsg).setPositiveButton(R.string.btn_com_ok, new OptionZeroDialogListener(this)).setCancelable(false).show();
    }

    public void showNoSdcardMessage() {
        // It cannot be cancelled, so OK is the only way out, and OK reports page 0 when a listener
        // is set.
        new AlertDialog.Builder(this.context).setTitle(R.string.app_name).setMessage(R.string.no_sdcard_msg).setPositiveButton(R.string.btn_com_ok, new NoSdcardClickListener(this)).setCancelable(false).show();
    }

    public void showErrorCode(int errorCode) {
        // Passes -1 as the web API status, so codes with no text of their own show the message
        // ResourceHelper maps from -1.
        showErrorToast(errorCode, -1);
    }

    public void showMaxCountMessage() {
        new AlertDialog.Builder(this.context).setTitle(R.string.warning_title).setMessage(R.string.weblink_maxCount_msg).setPositiveButton(R.string.btn_com_ok, null).show();
    }

    public void showServerError(int statusCode) {
        // 403 is handled exactly like 401 and logs the user out. 507 shows the storage-oversize
        // text, and any other code shows the licence error.
        if (statusCode == 403) {
            statusCode = 401;
        }
        if (statusCode == 98) {
            Toast.makeText(this.context, R.string.network_error_ex_css, 1).show();
        } else if (statusCode == 401) {
            LoginView.logoutAndClear(this.context, 2);
        } else if (statusCode == 507) {
            Toast.makeText(this.context, ResourceHelper.getStorageOversizeMessage(this.context), 1).show();
        } else {
            Toast.makeText(this.context, R.string.lisence_error_message, 1).show();
        }
    }

    public void showSignOutConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.getString(R.string.warning_title));
        builder.setMessage(this.context.getString(R.string.remind_sign_out));
        // Sign-out reports page 0 and cancel reports page 2 to the listener. Both close the dialog
        // through the default button handling.
        builder.setPositiveButton(R.string.btn_logout, new SignOutClickListener(this));
        builder.setNegativeButton(ResourceHelper.getCancelButtonId(), new SignOutCancelClickListener(this));
        this.signOutDialog = builder.create();
        this.signOutDialog.show();
    }

    public void dismissSignOutDialog() {
        // Any exception is ignored, including the one thrown when no sign-out dialog has been
        // created yet, so calling this first has no effect.
        try {
            this.signOutDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
