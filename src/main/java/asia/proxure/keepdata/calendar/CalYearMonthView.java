/*
 * Image view that draws a month as one bitmap and the year as four digit bitmaps followed by a
 * marker bitmap, all taken from the resource tables below. Year and month are plain fields that
 * callers set and only onDraw reads. The index and text fields are stored and returned but never
 * drawn. The view measures itself to the size of the first month image.
 */
package asia.proxure.keepdata.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.nsw.appnow.R;

/**
 * 「年月」を日付付きで表示するためのビュー
 *
 */
public class CalYearMonthView extends ImageView
{
    /**
     * Entries 0..9 are indexed by one year digit; the last entry is also drawn after the four
     * digits in onDraw.
     */
    private static final int[] yearDigitIds = {
            R.drawable.cal_year_00, R.drawable.cal_year_01,
            R.drawable.cal_year_02, R.drawable.cal_year_03,
            R.drawable.cal_year_04, R.drawable.cal_year_05,
            R.drawable.cal_year_06, R.drawable.cal_year_07,
            R.drawable.cal_year_08, R.drawable.cal_year_09,
            R.drawable.cal_year_11
        };
    private static final int[] monthIds = {
            R.drawable.cal_month_01, R.drawable.cal_month_02,
            R.drawable.cal_month_03, R.drawable.cal_month_04,
            R.drawable.cal_month_05, R.drawable.cal_month_06,
            R.drawable.cal_month_07, R.drawable.cal_month_08,
            R.drawable.cal_month_09, R.drawable.cal_month_10,
            R.drawable.cal_month_11, R.drawable.cal_month_12
        };

    private int index;
    private String mainText;
    private String subText;
    private int year;
    private int month;

    public CalYearMonthView(Context context)
    {
        super(context);

        mainText = null;
        subText = null;
        // Until the setters run, the view draws year 2010 with month index 1.
        year = 2010;
        month = 1;
    }

    /**
     * レイアウトXMLから設定値を読み込む
     * @param context
     * @param as
     */
    public CalYearMonthView(Context context, AttributeSet as)
    {
        super(context, as);

        readAttributes(as);

        subText = null;
        year = 2010;
        month = 1;
    }

    private void readAttributes(AttributeSet as)
    {
        mainText = as.getAttributeValue(null, "mainText");
    }


    public int getIndex()
    {
        return index;
    }

    public String getMainText()
    {
        return mainText;
    }

    public int getMonth()
    {
        return month;
    }

    public String getSubText()
    {
        return subText;
    }

    public int getYear()
    {
        return year;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Resources res = this.getResources();

        // month is used directly as a zero-based index into monthIds, so only 0..11 are in range;
        // e.g. the default 1 draws monthIds[1].
        Bitmap monthBmp = BitmapFactory.decodeResource(res, monthIds[month]);
        canvas.drawBitmap(monthBmp, 0, 0, null);

        // Each digit is split out with division and modulo: 2010 gives 2, 0, 1, 0, and years
        // 0..9999 keep every digit index within 0..9.
        Bitmap thousandsBmp = BitmapFactory.decodeResource(res, yearDigitIds[year / 1000]);
        Bitmap hundredsBmp = BitmapFactory.decodeResource(res, yearDigitIds[(year % 1000) / 100]);
        Bitmap tensBmp = BitmapFactory.decodeResource(res, yearDigitIds[(year % 100) / 10]);
        Bitmap onesBmp = BitmapFactory.decodeResource(res, yearDigitIds[(year % 10) / 1]);
        Bitmap yearMarkBmp = BitmapFactory.decodeResource(res, R.drawable.cal_year_11);

        // All five images are placed one thousands-digit width apart, which assumes equal widths;
        // with unit 30 the x positions are 20, 50, 80, 110 and 140, all at y 10.
        int unit = thousandsBmp.getWidth();

        canvas.drawBitmap(thousandsBmp, 20, 10, null);
        canvas.drawBitmap(hundredsBmp, unit + 20, 10, null);
        canvas.drawBitmap(tensBmp, unit * 2 + 20, 10, null);
        canvas.drawBitmap(onesBmp, unit * 3 + 20, 10, null);
        canvas.drawBitmap(yearMarkBmp, unit * 4 + 20, 10, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measure specs are ignored and the size comes from the first month image, which is
        // recycled once its dimensions are read.
        Bitmap monthBmp = BitmapFactory.decodeResource(this.getResources(), monthIds[0]);
        this.setMeasuredDimension(monthBmp.getWidth(), monthBmp.getHeight());
        monthBmp.recycle();
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setMainText(String mainText)
    {
        this.mainText = mainText;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public void setSubText(String subText)
    {
        this.subText = subText;
    }

    public void setYear(int year)
    {
        this.year = year;
    }
}
