/*
 * Activity that shows the log, report and schedule lists for one date behind three tabs and a
 * panel switcher, taking the date from the SCHEDULE extra or from the current time. onCreate binds
 * the lists, reads the current panel index into tabIndex and loads only the list for that index. A
 * flick menu offers a calendar entry and, on the report and schedule tabs, a new-entry action; new
 * entries open an editor for a result, and onActivityResult reloads the matching list. Leaving
 * through the menu or the back key reports RESULT_OK when scheduleList.loading is set.
 */
package asia.proxure.keepdata.calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.BaseActivity;
import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.FileAction;
import asia.proxure.keepdata.ActionBarHelper;
import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.keepdata.PopupMenu;
import asia.proxure.keepdata.report.DailyReportEditView;
import asia.proxure.keepdata.report.ReportListView;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.shareserver.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.nsw.appnow.R;

/**
 * スケジュール画面　Activity
 *
 */
public class ScheduleFlickActivity extends BaseActivity
{
    private ActionBarHelper titleBar;
    MyPanelSwitcher panelSwitcher;
    ScheduleListView scheduleList;
    ReportListView reportList;
    IntegratedListView logList;

    /**
     * 0 is the log tab, 1 the report tab and 2 the schedule tab, matching the tab tags and the
     * load branches in onCreate.
     */
    int tabIndex;
    Calendar calendar;

    TabHost tabHost = null;

    List logItems = null;

    ProgressDialog progressDialog = null;
    // ハンドラ
    final Handler handler = new Handler();
    int pendingCount = 0;

    final Runnable refreshTask = new ProgressDismissTask(this);

    // ヘッダー表示更新
    void updateTitle(int index)
    {
        String pattern = getString(R.string.sch_event_title_format);
        // Calendar.MONTH is zero-based, so 4 is May, which has its own format string.
        if(calendar.get(Calendar.MONTH) == 4)
            pattern = getString(R.string.sch_event_title_format_may);
        String title = CommonUtils.formatDate(pattern,
                                              calendar.getTimeInMillis());
        titleBar.setTitle(title);
    }

    // フリックコンテキストメニューを表示
    void showFlickMenu(View view)
    {
        List items = new ArrayList();
        // The new-entry item is added only for tabs 1 and 2, and the calendar item always comes
        // last, so the menu holds one or two items.
        if(tabIndex == 1 || tabIndex == 2)
        {
            // 新規登録
            items.add(createMenuItem(10));
        }

        // カレンダーをメニューに追加
        items.add(createMenuItem(999));

        // ポップアップメニュー用ラッパークラス
        PopupMenu helper = new PopupMenu(this, view);
        helper.setItems(items);
        helper.showDefault();
        helper.setListener(new FlickItemListener(this, items));
    }

    private FileAction createMenuItem(int actionId)
    {
        FileAction item = new FileAction();
        item.setActionId(actionId);
        // Action ids without a case get no title.
        switch(actionId)
        {
        case 10: // 新規登録
            // The label follows the tab at creation time: tab 1 gets the report label and any
            // other tab gets the new-event label.
            if(tabIndex == 1)
            {
                item.setTitle(getString(R.string.add_rpt));
            }
            else
            {
                item.setTitle(getString(R.string.btn_com_new_event));
            }
            break;

        case 999: // カレンダーの表示
            item.setTitle(getString(R.string.topapp_calendar));
            break;
        }
        return item;
    }
    // タブを作成
    private void setupTabs()
    {
        tabHost = (TabHost)findViewById(R.id.changeTab);
        tabHost.setup();

        TabHost.TabSpec spec1 = tabHost.newTabSpec("0");
        spec1.setContent(R.id.tabListView);
        spec1.setIndicator(getString(R.string.log_list_title),
                           getResources().getDrawable(R.drawable.ic_tab_loglist));
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec("1");
        // All three tabs share the same content view id.
        spec2.setContent(R.id.tabListView);
        spec2.setIndicator(getString(R.string.report_list_title),
                           getResources().getDrawable(R.drawable.ic_tab_eventlist));
        tabHost.addTab(spec2);

        TabHost.TabSpec spec3 = tabHost.newTabSpec("2");
        spec3.setContent(R.id.tabListView);
        spec3.setIndicator(getString(R.string.sch_list_title),
                           getResources().getDrawable(R.drawable.ic_tab_eventlist));
        tabHost.addTab(spec3);

        //現在のタブ
        tabHost.setCurrentTab(tabIndex);
        //タブ切替時のリスナ
        tabHost.setOnTabChangedListener(new FlickTabChangeListener(this));

        // デバッグモードの場合のみ表示
        if(!CarrierSettings.debugMode)
        {
            // Only the indicator of tab 1 is hidden; the report tab still exists, so the other
            // tabs keep indices 0 and 2.
            tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
        }
    }

    // ログリストを取得
    final void loadLogs()
    {
        PrefStore store = new PrefStore(this);
        // When the flag from getFuncCalendar parses true, an empty list is shown and nothing is
        // fetched.
        if(store.parseFlag(store.getFuncCalendar()))
        {
            logItems = new ArrayList();
            logList.showItems(logItems, false);
        }
        else
        {
            // An existing progress dialog is reused, so repeated calls do not stack dialogs; the
            // loading itself runs on ScheduleLoadThread.
            if(progressDialog == null)
                progressDialog = DialogHelper.showNetProgress(this);
            new ScheduleLoadThread(this).start();
        }
    }

    final void handleMenuAction(int actionId)
    {
        switch(actionId)
        {
        case 999:
            // RESULT_OK is returned whenever scheduleList.loading is set, which onActivityResult
            // does after a new schedule is saved.
            int result = Activity.RESULT_CANCELED;
            if(scheduleList.loading)
                result = Activity.RESULT_OK;
            setResult(result);
            ActivityStack.pop(this.getClass().getSimpleName(), this);
            break;
        case 10: // 新規登録
            PrefStore store = new PrefStore(this);
            // The restriction check runs before either editor opens, so no request is started
            // while the function is restricted.
            if(store.parseFlag(store.getFuncCalendar()))
            {
                // 制限機能の場合、メッセージ表示
                DialogHelper.showLimitMessage(this);
                break;
            }
            if(tabIndex == 1)
            {
                // 日報新規登録Activityを表示
                Intent nextActivity = new Intent(this, DailyReportEditView.class);
                // 画面モードセット
                nextActivity.putExtra("MODE", 0);
                // 表示日付のセット
                String date = CommonUtils.formatDate("yyyy/MM/dd", calendar.getTimeInMillis());
                // The report editor receives the shown date as yyyy/MM/dd and reports back under
                // request code 9.
                nextActivity.putExtra("DATE", date);
                startActivityForResult(nextActivity, 9);
            }
            else
            {
                // 選択日付を初期起動する予定I/Fに追加
                CalendarEvent calEvent = new CalendarEvent();
                calEvent.setStartYear(CommonUtils.formatFourDigits(calendar.get(Calendar.YEAR)));
                // Calendar.MONTH is zero-based, so one is added before padding; e.g. MONTH 2
                // becomes "03".
                calEvent.setStartMonth(CommonUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1));
                calEvent.setStartDay(CommonUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));

                //開始時刻は現在の時刻をデフォルトとする
                Calendar now = Calendar.getInstance();
                // Only the current hour is taken, padded to two digits, e.g. 9 becomes "09"; the
                // start date still comes from the shown date.
                String hour = CommonUtils.formatTwoDigits(now.get(Calendar.HOUR_OF_DAY));
                calEvent.setBeginHour(hour);

                // 予定登録画面に遷移
                Intent nextActivity = new Intent(this, ScheduleInputView.class);
                nextActivity.putExtra("OPEN_MODE", 0); // 新規登録
                nextActivity.putExtra("SCH_DATA", calEvent);
                // Request code 8 makes onActivityResult reload the schedules on RESULT_OK.
                startActivityForResult(nextActivity, 8);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        // Requests 4 and 5 clear the contents of the folder appBean.getTempPath() returns, whatever the
        // result code.
        if(requestCode == 4 || requestCode == 5)
        {
            AppBean appBean = (AppBean)this.getApplication();
            String vFolder = appBean.getTempPath();
            CommonUtils.deleteContents(vFolder);
        }

        // 新規登録時はリスト更新
        if(resultCode == RESULT_OK)
        {
            if(requestCode == 8)
            {
                // Setting loading before the reload is what later makes the back key and the
                // calendar menu return RESULT_OK.
                scheduleList.loading = true;
                scheduleList.loadSchedules(calendar);
            }
            else if(requestCode == 9)
            {
                // 日報リストを再取得
                reportList.loadReports(calendar);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // requestFeature has to run before setContentView, because Android rejects window features
        // requested after the content is set.
        window.requestFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.schedulelist);

        titleBar = new ActionBarHelper(window);
        titleBar.setTitleRes(R.string.sch_list_title, true);
        titleBar.setListener(new ViewClickHandler(this));

        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            CalendarEvent calendarEvent =
                (CalendarEvent)extras.getSerializable("SCHEDULE");
            // The extra must hold a CalendarEvent under SCHEDULE; its start calendar becomes the
            // date for the title and for every list.
            calendar = calendarEvent.getStartCalendar();
        }
        else
        {
            calendar = Calendar.getInstance();
        }

        String familyName = CarrierSettings.getFontName();
        // With an empty font name, none of the views are bound; scheduleList stays null, and the
        // menu would throw on it.
        if(!"".equals(familyName))
        {
            scheduleList = (ScheduleListView)findViewById(R.id.schedulelist);
            reportList = (ReportListView)findViewById(R.id.reportlist);
            logList = (IntegratedListView)findViewById(R.id.loglist);
            logList.setCallListener(new PhonebookPickHandler(this));

            panelSwitcher = (MyPanelSwitcher)findViewById(R.id.panelswitch);
            // The panel switcher's current index decides both the initial tab and which single
            // list is loaded below.
            tabIndex = panelSwitcher.getCurrentIndex();

            updateTitle(panelSwitcher.getCurrentIndex());
            // パネル変更時
            panelSwitcher.setOnPanelSwitchListener(new TabChangeListener(this));
            setupTabs();
            if(tabIndex == 0)
                loadLogs();
            else if(tabIndex == 1)
                reportList.loadReports(calendar);
            else if(tabIndex == 2)
                scheduleList.loadSchedules(calendar);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // HW戻るボタンマッピング
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            int r = Activity.RESULT_CANCELED;
            // This path checks for null because scheduleList stays unbound when the font name is
            // empty.
            if(scheduleList != null && scheduleList.loading)
                r = Activity.RESULT_OK;
            setResult(r);
            ActivityStack.pop(this.getClass().getSimpleName(), this);
            // Returning true consumes the key, so the default handler does not also finish the
            // activity.
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
