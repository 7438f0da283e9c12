/*
 * Builds the home screen in one of two layouts picked by CarrierSettings.getMenuStyle(): a grid
 * menu from a layout resource, or a cube view with user and storage labels built in code.
 * Lifecycle callbacks forward to whichever view exists, and null checks on topMenu and contentView
 * tell the layouts apart. showMenu assembles actions through createMenuItem, and handleMenuItem
 * dispatches the chosen id. The storage label is held statically so setStatusText can update it
 * from outside an instance.
 */
package asia.proxure.keepdata;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdata.db.UploadThread;
import asia.proxure.keepdata.memo.ChatRoomListActivity;
import asia.proxure.keepdata.push.MessageReceivingService;
import asia.proxure.keepdata.util.AppEnvironment;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ServerType;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * Application home screen displaying the main menu.
 */
public class TopMain extends BaseActivity {
    /** Grid-based menu (used when menuStyle != 0). */
    private MainMenuGrid topMenu;
    /** Cube view (used when menuStyle == 0). */
    private CubeGLView contentView;
    /** Label showing the current username. */
    private TextView userNameView = null;
    /** Root FrameLayout (menuStyle == 0 layout). */
    private FrameLayout rootLayout = null;
    /** Static reference used by static callbacks. */
    private static TextView statusText = null;
    /** Preferences storage. */
    private PrefStore prefs = null;

    /**
     * Frees the cube renderer, clears the camera handler and drops cached data once the screen is
     * gone; the renderer step is skipped in grid mode, where contentView stays null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentView != null) {
            contentView.releaseRenderer();
        }
        HandlerRegistry.setCameraHandler(null);
        new AppEnvironment(this).clearCachedData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.onPause();
        }
    }

    /**
     * On each return to the screen the grid menu is refreshed and the storage label is reloaded,
     * so changes made in other screens show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (contentView != null) {
            contentView.onResume();
        }
        if (topMenu != null) {
            topMenu.refresh();
        }
        // A fresh PrefStore is read here rather than the prefs field; setStatusText still shows
        // the upload-stopped message instead whenever uploads are stopped.
        PrefStore prefStore = new PrefStore(this);
        setStatusText(prefStore.getSpaceText());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (contentView != null) {
            contentView.pauseRendering();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before setContentView, so the custom title is asked
        // for first.
        window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
        prefs = new PrefStore(getApplicationContext());

        // A nonzero style selects the grid layout, and zero builds the cube layout in code. Only
        // the chosen branch sets its views, so topMenu is null in cube mode, and contentView and
        // rootLayout are null in grid mode.
        int menuStyle = CarrierSettings.getMenuStyle();
        if (menuStyle != 0) {
            setContentView(R.layout.main);
            topMenu = new MainMenuGrid(this, prefs.getTerminalDensity());

            userNameView = (TextView) findViewById(R.id.txtUserName);
            if (CarrierSettings.carrier == ServerType.NEWSON) {
                userNameView.setTextColor(Color.BLACK);
            } else {
                userNameView.setTextColor(Color.WHITE);
            }
            userNameView.setText(getString(R.string.user_name) + CarrierSettings.getFontPath());

            // Assigning the static field lets setStatusText reach this label from any caller until
            // another TopMain instance replaces it.
            statusText = (TextView) findViewById(R.id.txtStorage);
            statusText.setTextColor(Color.RED);

            if (CarrierSettings.carrier == ServerType.ENET) {
                GridView grid = (GridView) findViewById(R.id.mainGrid);
                grid.setBackgroundColor(Color.rgb(245, 245, 245));
            }
        } else {
            rootLayout = new FrameLayout(this);
            setContentView(rootLayout);

            contentView = new CubeGLView(this);
            rootLayout.addView(contentView);

            // One LayoutParams object is shared by the info layout and both labels, so the margins
            // and bottom gravity set below apply to all three.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout infoLayout = new LinearLayout(this);
            infoLayout.setOrientation(LinearLayout.VERTICAL);
            frameParams.rightMargin = 10;
            frameParams.bottomMargin = 10;
            frameParams.gravity = Gravity.BOTTOM;
            rootLayout.addView(infoLayout, frameParams);

            userNameView = new TextView(this);
            userNameView.setTextColor(Color.WHITE);
            userNameView.setGravity(Gravity.RIGHT);
            userNameView.setTextSize(18);
            userNameView.setText(getString(R.string.user_name) + CarrierSettings.getFontPath());
            infoLayout.addView(userNameView, frameParams);

            statusText = new TextView(this);
            statusText.setTextColor(Color.RED);
            statusText.setGravity(Gravity.RIGHT);
            statusText.setTextSize(20);
            infoLayout.addView(statusText, frameParams);

            // For this carrier both labels are hidden but still created, so statusText stays
            // non-null and setStatusText keeps updating an invisible view.
            if (CarrierSettings.carrier == ServerType.DENSAN) {
                userNameView.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            }

            // This carrier hides the labels and shows a centred logo instead; its id 9998 lets
            // onConfigurationChanged find and replace it.
            if (CarrierSettings.carrier == ServerType.INET) {
                userNameView.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);

                FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView logoView = new ImageView(this);
                logoView.setId(9998);
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    logoView.setBackgroundResource(R.drawable.c_logo_landscape);
                    // The margin scales with the stored terminal density, e.g. a density of 2.0
                    // gives 20 px in landscape and 60 px in portrait.
                    logoParams.topMargin = (int) (10 * prefs.getTerminalDensity());
                } else {
                    logoView.setBackgroundResource(R.drawable.c_logo);
                    logoParams.topMargin = (int) (30 * prefs.getTerminalDensity());
                }
                logoParams.gravity = Gravity.CENTER_HORIZONTAL;
                rootLayout.addView(logoView, logoParams);
            }
        }

        ActionBarHelper actionBarHelper = new ActionBarHelper(window);
        actionBarHelper.setTitleRes(R.string.app_name, true);
        actionBarHelper.setListener(new TopMainClickListener(this));

        AppEnvironment appEnv = new AppEnvironment(this);
        // Starts the background service when it is not running; otherwise it calls
        // HandleService.pauseServices(true). The check names the service class as a string, so
        // renaming that class means changing the string here too.
        if (!appEnv.isServiceRunning("asia.proxure.keepdata.HandleService")) {
            Intent serviceIntent = new Intent(this, HandleService.class);
            startService(serviceIntent);
        } else {
            HandleService.pauseServices(true);
        }

        if (contentView != null) {
            contentView.requestFocus();
            contentView.setFocusableInTouchMode(true);
        }

        if (prefs.isGpsConfirmed()) {
            DialogHelper.showGpsWarning(this);
        }

        // When the carrier allows previews, a "message" extra on the launching intent is shown as
        // a push alert; an intent without it does nothing here.
        if (CarrierSettings.allowsPreview()) {
            Intent launchIntent = getIntent();
            String message = launchIntent.getStringExtra("message");
            if (message != null) {
                MessageReceivingService.showPushAlert(this, message);
            }
        }
    }

    /**
     * Back finishes this screen through ActivityStack.pop, which also removes its tag, and returns
     * false instead of passing the key on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.pop(getClass().getSimpleName(), this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rotation is handled in place: the grid menu lays itself out again, and the logo is swapped
     * for the drawable and margin that match the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (topMenu != null) {
            topMenu.updateLayout(newConfig);
        }

        if (CarrierSettings.carrier == ServerType.INET) {
            // The logo is looked up by id 9998, removed and replaced by a new view with the same
            // id, so the next orientation change can find it the same way.
            ImageView logoView = (ImageView) findViewById(9998);
            rootLayout.removeView(logoView);
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoView = new ImageView(this);
            logoView.setId(9998);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                logoView.setBackgroundResource(R.drawable.c_logo_landscape);
                logoParams.topMargin = (int) (10 * prefs.getTerminalDensity());
            } else {
                logoView.setBackgroundResource(R.drawable.c_logo);
                logoParams.topMargin = (int) (30 * prefs.getTerminalDensity());
            }
            logoParams.gravity = Gravity.CENTER_HORIZONTAL;
            rootLayout.addView(logoView, logoParams);
        }
    }

    /**
     * Shows the action menu popup.
     *
     * @param anchor the menu button view
     */
    void showMenu(View anchor) {
        // Items are added in display order, and each condition below decides whether an item
        // appears at all; createMenuItem can still mark an added item invisible.
        List<FileAction> actions = new ArrayList<FileAction>();

        PrefStore prefStore = new PrefStore(getApplicationContext());
        // Chat (8) is offered only in cube mode, and only when the chat function flag does not
        // parse as set.
        if (!prefStore.parseFlag(prefStore.getFuncChat()) && CarrierSettings.getMenuStyle() == 0) {
            actions.add(createMenuItem(8));
        }

        // Offline (0) needs large-file support and offline mode not being disabled.
        if (CarrierSettings.supportsLargeFiles) {
            if (!CommonUtils.getInstance().getDisableOffline()) {
                actions.add(createMenuItem(0));
            }
        }

        // Home (1) resets the cube rotation, so it is added only in cube mode, where contentView
        // exists.
        if (CarrierSettings.getMenuStyle() == 0) {
            actions.add(createMenuItem(1));
        }

        actions.add(createMenuItem(2));
        actions.add(createMenuItem(3));
        actions.add(createMenuItem(4));

        // Help (5) is left out in display mode 2; in display mode 1 createMenuItem adds it but
        // hides it.
        if (CarrierSettings.getDisplayMode() != 2) {
            actions.add(createMenuItem(5));
        }

        // Import (6) appears only while the album function flag is off.
        if (!DialogHelper.isFlagOn(prefStore.getFuncAlbum())) {
            actions.add(createMenuItem(6));
        }

        actions.add(createMenuItem(7));
        actions.add(createMenuItem(999));

        PopupMenu popup = new PopupMenu(this, anchor);
        popup.setItems(actions);
        popup.showDefault();
        popup.setListener(new TopMainItemListener(this, actions));
    }

    /**
     * Creates a menu action item.
     *
     * @param actionId the action identifier
     * @return the constructed FileAction
     */
    private FileAction createMenuItem(int actionId) {
        FileAction action = new FileAction();
        action.setActionId(actionId);

        switch (actionId) {
            case 7:
                // The title follows the current upload state: the stop title while no stop is
                // requested, and the start title once one is.
                if (!UploadThread.stopRequested) {
                    action.setTitle(getString(R.string.top_upload_stop));
                } else {
                    action.setTitle(getString(R.string.top_upload_start));
                }
                break;
            case 1:
                action.setTitle(getString(R.string.top_home));
                break;
            case 2:
                action.setTitle(getString(R.string.top_setting));
                break;
            case 3:
                action.setTitle(getString(R.string.top_info));
                break;
            case 4:
                action.setTitle(getString(R.string.top_cloudmssage));
                break;
            case 5:
                action.setTitle(getString(R.string.top_help));
                if (CarrierSettings.getDisplayMode() == 1) {
                    action.setVisible(false);
                }
                break;
            case 6:
                action.setTitle(getString(R.string.top_import));
                break;
            case 999:
                action.setTitle(getString(R.string.top_end));
                break;
            case 8:
                action.setTitle(getString(R.string.top_chat));
                break;
            case 0:
                action.setTitle(getString(R.string.top_offline));
                // Offline stays visible if either offline My Folder or offline Share Folder is
                // enabled; it is hidden only when both are off.
                if (!CommonUtils.getInstance().getUseOfflineMyFolder()) {
                    if (!CommonUtils.getInstance().getUseOfflineShareFolder()) {
                        action.setVisible(false);
                    }
                }
                break;
            default:
                break;
        }
        return action;
    }

    /**
     * Handles a menu item selection.
     *
     * @param actionId the action identifier
     */
    final void handleMenuItem(int actionId) {
        // Runs the action for the id chosen in the popup; unknown ids do nothing.
        switch (actionId) {
            case 1:
                // contentView is non-null here because showMenu adds item 1 only in cube mode.
                contentView.resetRotation();
                break;
            case 0:
                startActivity(new Intent(this, OfflineView.class));
                break;
            case 2:
                startActivity(new Intent(this, SettingView.class));
                break;
            case 3:
                startActivity(new Intent(this, InfoView.class));
                break;
            case 4:
                startActivity(new Intent(this, CloudMessageActivity.class));
                break;
            case 5:
                // Wide-layout carriers open the help page in an external browser, and any
                // exception from starting it, such as no app able to handle the intent, is
                // swallowed. Other carriers open the page inside HelpView through the LOAD_URL
                // extra.
                if (CarrierSettings.usesWideLayout()) {
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setData(Uri.parse("http://www.help-portal.example"));
                        startActivity(viewIntent);
                    } catch (Exception ex) {
                        // Ignore
                    }
                } else {
                    Intent helpIntent = new Intent(this, HelpView.class);
                    helpIntent.putExtra("LOAD_URL", "http://www.help-portal.example");
                    startActivity(helpIntent);
                }
                break;
            case 6:
                // Import needs mounted external storage. The album flag is checked again at
                // selection time, and the limit message is shown if it is on.
                if (!CommonUtils.isExternalStorageMounted()) {
                    Toast.makeText(this, R.string.no_sdcard_msg, Toast.LENGTH_SHORT).show();
                } else {
                    PrefStore prefStore = new PrefStore(getApplicationContext());
                    if (DialogHelper.isFlagOn(prefStore.getFuncAlbum())) {
                        DialogHelper.showLimitMessage(this);
                    } else {
                        Intent selectIntent = new Intent(this, SelectFolderView.class);
                        selectIntent.putExtra("MODE", 1);
                        startActivity(selectIntent);
                    }
                }
                break;
            case 8:
                startActivity(new Intent(this, ChatRoomListActivity.class));
                break;
            case 7:
                // When a stop was requested, pauseServices(false) is called only if the network is
                // connected. Otherwise resumeServices(false) is called and the label switches to
                // the upload-stopped text, because setStatusText(null) shows that message.
                if (UploadThread.stopRequested) {
                    if (!DialogHelper.isNetworkConnected(this)) {
                        Toast.makeText(this, R.string.network_errmsg, Toast.LENGTH_LONG).show();
                    } else {
                        HandleService.pauseServices(false);
                    }
                } else {
                    HandleService.resumeServices(false);
                    setStatusText(null);
                }
                break;
            case 999:
                ActivityStack.pop(getClass().getSimpleName(), this);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the status text label.
     *
     * @param displayText the text to set; if null or uploads are stopped, shows the upload-stopped message
     */
    public static void setStatusText(String displayText) {
        if (statusText != null) {
            // Given text is shown only while uploads are not stopped; null text or a stop request
            // both show the upload-stopped message, e.g. setStatusText("1 GB") shows the stopped
            // message after a stop was requested.
            if (displayText != null && !UploadThread.stopRequested) {
                statusText.setText(displayText);
            } else {
                statusText.setText(R.string.upload_stop_msg);
            }
        }
    }
}
