/*
 * Binds CalendarEvent items to schedule list rows. Each row shows a time range or all-day label
 * with the position, a share-range line with the location, the event detail, and a share-state
 * icon. Every row's menu area gets a listener that forwards its position to menuListener. Binding
 * a row also clears MyPanelSwitcher's flick flag.
 */
package asia.proxure.keepdata.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.proxure.keepdata.MyPanelSwitcher;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.CalendarEvent;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.nsw.appnow.R;

class ScheduleListAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	final ScheduleListView listView;
	
	/**
	 * Items must be CalendarEvent; getSchedule casts them without checking.
	 */
	private List schedules;
	/**
	 * Package-private so ScheduleMenuClickListener can read it when a row's menu is tapped; it may
	 * be null.
	 */
	ItemMenuListener menuListener;
	
	public ScheduleListAdapter(ScheduleListView listView, final Context context, final List schedules)
	{
		super();
		this.listView = listView;
		this.context = context;
		this.schedules = schedules;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 共有範囲アイコン取得
	 * @param event 予定
	 * @return アイコンID
	 */
	private int getStatusIcon(final CalendarEvent event)
	{
		// Share range "0" always gives green. Otherwise, reserved events get green-yellow when
		// editable or green-red when not, and the rest get yellow when editable or red when not.
		return("0".equals(event.getShareRange())) ? R.drawable.ic_green :
			event.isReserved() ?
			(event.isEditPermitted() ? R.drawable.ic_green_yellow : R.drawable.ic_green_red) :
			(event.isEditPermitted() ? R.drawable.ic_yellow : R.drawable.ic_red);
	}
	
	/**
	 * 予定開始時間と終了時間のフォーマット取得
	 * @param sdstart 開始日時
	 * @param sdend 終了日時
	 * @return フォーマット文字列
	 */
	private String formatRange(final Calendar sdstart, final Calendar sdend)
	{
		// 開始日時の整形
		String pattern = "HH:mm";
		// The start always shows only hours and minutes.
		String start = CommonUtils.formatDate(pattern, sdstart.getTimeInMillis());
		// 日付の表示形式
		if (sdstart.get(Calendar.YEAR) != sdend.get(Calendar.YEAR))
		{
			// The end pattern reflects the widest field that differs. For example, start 10:00 and
			// end 09:00 the next month in a Japanese locale give "10:00 - MM/dd 09:00". When the
			// year, month and day all match, the result is "10:00 - 11:30".
			pattern = Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage()) ? "yyyy/MM/dd HH:mm" : "MMM dd, yyyy HH:mm";
		}
		else if (sdstart.get(Calendar.MONTH) != sdend.get(Calendar.MONTH)) 
		{
			pattern = Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage()) ? "MM/dd HH:mm" : "MMM dd HH:mm";
		}
		else if (sdstart.get(Calendar.DATE) != sdend.get(Calendar.DATE)) 
		{
			// A different day uses the same pattern as a different month, since the year already
			// matches.
			pattern = Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage()) ? "MM/dd HH:mm" : "MMM dd HH:mm";
		}
		// 終了日時の整形
		String end = CommonUtils.formatDate(pattern, sdend.getTimeInMillis());
		// 開始と終了を連結
		return start + " - " + end;
	}

	/**
	 * 指定された位置の予定を返します
	 * @param position 表示位置
	 * @return 該当する位置の予定
	 */
	public CalendarEvent getSchedule(final int position)
	{
		// A position outside the list throws IndexOutOfBoundsException.
		return (CalendarEvent)schedules.get(position);  
	}
	
	/**
	 * メニュー操作リスナを設定します
	 * @param listener メニュー操作リスナ
	 */
	public void setMenuListener(final ItemMenuListener listener)
	{
		menuListener = listener;
	}
	
	public void setSchedules(final List schedules)
	{
		// Only the reference changes here; no change notification is sent.
		this.schedules = schedules;  
	}

    @Override
    public int getCount()
    {
        return schedules.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return getSchedule(position);
    }

    @Override
    public long getItemId(final int position)
    {
        // Row ids are positions, so they change whenever the list changes.
        return position;
    }

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
        // Recycled rows are reused, so every field below is reset on each bind.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_com_row, null);
        }

        final CalendarEvent schedule = getSchedule(position);

        // 付属のテキストを設定
        TextView tv = (TextView)convertView.findViewById(R.id.toptext);
        // All-day events show the checkbox label instead of a time range.
        if(schedule.isAllDay()) {
            tv.setText(context.getString(R.string.schedule_checkbox) + "  " + schedule.getPosition());
        } else {
            tv.setText(formatRange(schedule.getStartCalendar(), schedule.getEndCalendar()) + "  " + schedule.getPosition());
        }
        
        // 第2付属のテキストを設定
        tv = (TextView)convertView.findViewById(R.id.middletext);
        tv.setVisibility(View.VISIBLE);
        tv.setText("[" + ResourceHelper.getShareRangeLabel(context, schedule.getShareRange()) + "] - " + context.getString(R.string.input_otheruser) +schedule.getLocation());;

        // メインのテキストを設定
        tv = (TextView)convertView.findViewById(R.id.bottomtext);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setText(schedule.getEventDetail());

        // 編集可否のアイコンを設定
        ImageView iv = (ImageView)convertView.findViewById(R.id.canEdit);
        // The edit icon view may be absent from the layout. The drop-menu views below are not
        // null-checked and must exist.
        if (iv != null)
        {
        	iv.setVisibility(View.VISIBLE);
        	iv.setImageResource(getStatusIcon(schedule));
        }
        
        // 右方向のメニュー起動操作
        LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.llDropMenu);
        ImageView ivDrop = (ImageView)convertView.findViewById(R.id.ivDropMenu);
        ivDrop.setVisibility(View.VISIBLE);
        // A new listener is created for each bind to capture this row's current position.
        ll.setOnClickListener(new ScheduleMenuClickListener(this, position));
        
        // フリックが終了
        MyPanelSwitcher.setScheduleFlick(false);
        
        return convertView;
	}
}
