/*
 * Shows the offline settings screen: a checkbox for the enabled setting, load buttons for the
 * personal and shared folders, and one list per folder type built over OfflineService's folder
 * lists. The adapters and the error handler are static, so every instance shares them, and the
 * handler is registered with OfflineService on each create. Each list is sized to the summed
 * height of its rows, and refreshItems is called on every resume. If CommonUtils has no instance,
 * the screen closes itself right away.
 */
package asia.proxure.keepdata;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import asia.proxure.keepdata.util.CommonUtils;
import jp.co.nsw.appnow.R;

public class OfflineView extends BaseActivity {
    private Button myFolderButton;
    private Button shareFolderButton;
    static OfflineItemAdapter myFolderAdapter = null;
    static OfflineItemAdapter shareFolderAdapter = null;
    /**
     * Static and handed to OfflineService through notifyHandler, so it outlives any single
     * instance of this activity.
     */
    static Handler handler = new ErrorMessageHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.requestFeature(Window.FEATURE_CUSTOM_TITLE);

        // レイアウト指定
        setContentView(R.layout.offlinelist);

        //タイトル制御
        ActionBarHelper actionBar = new ActionBarHelper(window);
        actionBar.setTitleRes(R.string.top_offline, false);

        //ハンドラ登録
        OfflineService.notifyHandler = handler;

        ((ScrollView) findViewById(R.id.svOfflineView)).smoothScrollTo(0, 0);

        CheckBox check = (CheckBox) findViewById(R.id.checkboxCheckIsOver);
        // With no CommonUtils instance the box is shown checked by default.
        if (CommonUtils.getInstance() != null) {
            check.setChecked(CommonUtils.getInstance().getEnabled());
        } else {
            check.setChecked(true);
        }
        check.setOnClickListener(new OfflineViewCheckListener(this));

        // Everything below needs the CommonUtils instance; without it the activity pops itself and
        // the buttons, listeners and lists are never set up.
        if (CommonUtils.getInstance() != null) {
            myFolderButton = (Button) findViewById(R.id.btnMyFolderLoad);
            myFolderButton.setEnabled(CommonUtils.getInstance().getUseOfflineMyFolder());
            myFolderButton.setOnClickListener(new FolderSyncAllListener(this));
            shareFolderButton = (Button) findViewById(R.id.btnShareFolderLoad);
            shareFolderButton.setEnabled(CommonUtils.getInstance().getUseOfflineShareFolder());
            shareFolderButton.setOnClickListener(new ShareFolderSyncAllListener(this));

            // To let the list show all rows inside the ScrollView without scrolling itself, each
            // row is measured unconstrained (measure(0, 0) is UNSPECIFIED) and its height plus one
            // pixel is added; three 48-pixel rows give 147.
            int totalHeight = 0;
            ListView listview = (ListView) findViewById(R.id.myfolderlist);
            myFolderAdapter = new OfflineItemAdapter(this, OfflineService.folderList);
            listview.setAdapter(myFolderAdapter);
            int folderCount = myFolderAdapter.getCount();
            for (int i = 0; i < folderCount; i++) {
                View adapterView = myFolderAdapter.getView(i, null, listview);
                adapterView.measure(0, 0);
                totalHeight += (adapterView.getMeasuredHeight() + 1);
            }
            listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, totalHeight));

            // Same sizing for the shared folder list; an empty list ends up with height 0.
            totalHeight = 0;
            listview = (ListView) findViewById(R.id.sharefolderlist);
            shareFolderAdapter = new OfflineItemAdapter(this,OfflineService.shareFolderList);
            listview.setAdapter(shareFolderAdapter);
            folderCount = shareFolderAdapter.getCount();
            for (int i = 0; i < folderCount; i++) {
                View adapterView = shareFolderAdapter.getView(i, null, listview);
                adapterView.measure(0, 0);
                totalHeight += (adapterView.getMeasuredHeight() + 1);
            }
            listview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, totalHeight));

        } else {
            ActivityStack.pop(getClass().getSimpleName(), this);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Calls the static refreshItems on every resume, including the first one right after
        // onCreate.
        OfflineItemAdapter.refreshItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    /**
     * バックキーを押した際の処理上書き
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        //バックキーの制御
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back pops the activity through ActivityStack and returns false without calling
            // super.
            ActivityStack.pop(getClass().getSimpleName(), this);//Activityを破棄
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
