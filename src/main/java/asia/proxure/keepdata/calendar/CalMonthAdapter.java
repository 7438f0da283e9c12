/*
 * Supplies the 36 cells of the month-picker grid, one per month across three consecutive years.
 * The year range comes from the dialog's current year field, and each cell is a CalYearMonthView
 * carrying its own year and month. When a cell is picked, the dialog can read those values
 * straight from the view.
 */
package asia.proxure.keepdata.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import jp.co.nsw.appnow.R;

public class CalMonthAdapter extends BaseAdapter
{
	final CalMonthSelectDialog dialog;
    private Context context;
    /**
     * Background resource taken from the first attribute of the Gallery1 styleable, or 0 when that
     * attribute is not set.
     */
    int itemBackground;

    public CalMonthAdapter(CalMonthSelectDialog dialog, Context c)
    {
        super();
        this.dialog = dialog;
        context = c;
        TypedArray a =
            dialog.obtainStyledAttributes(R.styleable.Gallery1);
        itemBackground = a.getResourceId(0, 0);
        // The TypedArray must be recycled once the id has been read.
        a.recycle();
    }

    public int getCount()
    {
        // 3年分の月
        return 36;
    }

    public Object getItem(final int position)
    {
        return position;
    }

    public long getItemId(final int position)
    {
        return position;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        // A fresh item is inflated on every call and convertView is not used. The context must be
        // an Activity or the cast fails.
        final CalYearMonthView tv = (CalYearMonthView)((Activity)context).getLayoutInflater().inflate(R.layout.monsel_item, null);
        // Positions run from the year before dialog.year. With dialog.year 2020, position 0 gives
        // 2019 and month 0 (shown as 1), and position 35 gives 35/12 = 2, so 2021 with month 11
        // (shown as 12).
        final int year = position / 12 + dialog.year - 1;
        final int month = position % 12;
        // メインのテキストを設定
        tv.setMainText(String.valueOf(month + 1) + dialog.getString(R.string.month));
        // 年号のテキストを設定
        tv.setSubText(String.valueOf(year) + dialog.getString(R.string.year));
        tv.setYear(year);
        tv.setMonth(month);
        tv.setBackgroundResource(itemBackground);
        return tv;
    }
}
