/*
 * Renders one day cell of a calendar as a stack of bitmaps: a date image picked from the tables
 * below by day number and kind, then optional cursor, morning and afternoon overlays. Callers set
 * year, month, day and kind, and layout supplies the size. setYear, setMonth, setDay, setKind,
 * setIndex and onSizeChanged each load the bitmaps once, when all six readiness values are set and
 * no date image exists yet. onDraw then reloads all four bitmaps on every pass, so the picture
 * follows the current day, kind and scaling matrix.
 */
package asia.proxure.keepdata.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.nsw.appnow.R;

/**
 * カレンダーの日要素
 *
 */
public class CalDateView extends ImageView
{
    /**
     * Date images for ordinary weekdays, indexed by day minus one, so entry 0 is day 1 and entry
     * 30 is day 31; the other four tables use the same 31-entry layout and are chosen by kind in
     * getBitmapResourceId.
     */
    private static final int[] weekdayIds = {
        R.drawable.c01_weekday, R.drawable.c02_weekday, R.drawable.c03_weekday,
        R.drawable.c04_weekday, R.drawable.c05_weekday, R.drawable.c06_weekday,
        R.drawable.c07_weekday, R.drawable.c08_weekday, R.drawable.c09_weekday,
        R.drawable.c10_weekday, R.drawable.c11_weekday, R.drawable.c12_weekday,
        R.drawable.c13_weekday, R.drawable.c14_weekday, R.drawable.c15_weekday,
        R.drawable.c16_weekday, R.drawable.c17_weekday, R.drawable.c18_weekday,
        R.drawable.c19_weekday, R.drawable.c20_weekday, R.drawable.c21_weekday,
        R.drawable.c22_weekday, R.drawable.c23_weekday, R.drawable.c24_weekday,
        R.drawable.c25_weekday, R.drawable.c26_weekday, R.drawable.c27_weekday,
        R.drawable.c28_weekday, R.drawable.c29_weekday, R.drawable.c30_weekday,
        R.drawable.c31_weekday
    };

    private static final int[] saturdayIds = {
        R.drawable.c01_suturday, R.drawable.c02_suturday, R.drawable.c03_suturday,
        R.drawable.c04_suturday, R.drawable.c05_suturday, R.drawable.c06_suturday,
        R.drawable.c07_suturday, R.drawable.c08_suturday, R.drawable.c09_suturday,
        R.drawable.c10_suturday, R.drawable.c11_suturday, R.drawable.c12_suturday,
        R.drawable.c13_suturday, R.drawable.c14_suturday, R.drawable.c15_suturday,
        R.drawable.c16_suturday, R.drawable.c17_suturday, R.drawable.c18_suturday,
        R.drawable.c19_suturday, R.drawable.c20_suturday, R.drawable.c21_suturday,
        R.drawable.c22_suturday, R.drawable.c23_suturday, R.drawable.c24_suturday,
        R.drawable.c25_suturday, R.drawable.c26_suturday, R.drawable.c27_suturday,
        R.drawable.c28_suturday, R.drawable.c29_suturday, R.drawable.c30_suturday,
        R.drawable.c31_suturday
    };

    private static final int[] sundayIds = {
        R.drawable.c01_sunday, R.drawable.c02_sunday, R.drawable.c03_sunday,
        R.drawable.c04_sunday, R.drawable.c05_sunday, R.drawable.c06_sunday,
        R.drawable.c07_sunday, R.drawable.c08_sunday, R.drawable.c09_sunday,
        R.drawable.c10_sunday, R.drawable.c11_sunday, R.drawable.c12_sunday,
        R.drawable.c13_sunday, R.drawable.c14_sunday, R.drawable.c15_sunday,
        R.drawable.c16_sunday, R.drawable.c17_sunday, R.drawable.c18_sunday,
        R.drawable.c19_sunday, R.drawable.c20_sunday, R.drawable.c21_sunday,
        R.drawable.c22_sunday, R.drawable.c23_sunday, R.drawable.c24_sunday,
        R.drawable.c25_sunday, R.drawable.c26_sunday, R.drawable.c27_sunday,
        R.drawable.c28_sunday, R.drawable.c29_sunday, R.drawable.c30_sunday,
        R.drawable.c31_sunday
    };

    private static final int[] todayIds = {
        R.drawable.c01_today, R.drawable.c02_today, R.drawable.c03_today,
        R.drawable.c04_today, R.drawable.c05_today, R.drawable.c06_today,
        R.drawable.c07_today, R.drawable.c08_today, R.drawable.c09_today,
        R.drawable.c10_today, R.drawable.c11_today, R.drawable.c12_today,
        R.drawable.c13_today, R.drawable.c14_today, R.drawable.c15_today,
        R.drawable.c16_today, R.drawable.c17_today, R.drawable.c18_today,
        R.drawable.c19_today, R.drawable.c20_today, R.drawable.c21_today,
        R.drawable.c22_today, R.drawable.c23_today, R.drawable.c24_today,
        R.drawable.c25_today, R.drawable.c26_today, R.drawable.c27_today,
        R.drawable.c28_today, R.drawable.c29_today, R.drawable.c30_today,
        R.drawable.c31_today
    };

    private static final int[] otherDayIds = {
        R.drawable.c01_otherday, R.drawable.c02_otherday, R.drawable.c03_otherday,
        R.drawable.c04_otherday, R.drawable.c05_otherday, R.drawable.c06_otherday,
        R.drawable.c07_otherday, R.drawable.c08_otherday, R.drawable.c09_otherday,
        R.drawable.c10_otherday, R.drawable.c11_otherday, R.drawable.c12_otherday,
        R.drawable.c13_otherday, R.drawable.c14_otherday, R.drawable.c15_otherday,
        R.drawable.c16_otherday, R.drawable.c17_otherday, R.drawable.c18_otherday,
        R.drawable.c19_otherday, R.drawable.c20_otherday, R.drawable.c21_otherday,
        R.drawable.c22_otherday, R.drawable.c23_otherday, R.drawable.c24_otherday,
        R.drawable.c25_otherday, R.drawable.c26_otherday, R.drawable.c27_otherday,
        R.drawable.c28_otherday, R.drawable.c29_otherday, R.drawable.c30_otherday,
        R.drawable.c31_otherday
    };

    /**
     * Size reported by onSizeChanged, with -1 meaning not laid out yet; it feeds only
     * isReadyToLoad, while scaling comes from changeSizeMatrix.
     */
    private int width;
    private int height;
    private String mainText;
    /**
     * year, month, day and kind use -1 as "not set" until their setters run; isReadyToLoad needs
     * all of them, and year and month are otherwise only stored and returned.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Stored for callers and left at 0 unless set; it is not one of the readiness conditions.
     */
    private int index;
    /**
     * These overlay flags are read only by onDraw, and their setters do not invalidate the view,
     * so a change shows on the next redraw.
     */
    private boolean active;
    private boolean morning;
    private boolean afternoon;
    /**
     * Any value outside 0..4 leaves getBitmapResourceId at resource id 0.
     */
    private int kind;

    /**
     * mainBitmap doubles as the "already loaded" marker that needsBitmapLoad checks.
     */
    private Bitmap mainBitmap;
    private Bitmap cursorBitmap;
    private Bitmap morningBitmap;
    private Bitmap afternoonBitmap;

    /**
     * When set, every decoded image is replaced by a copy transformed through this matrix; while
     * null, images keep their resource size.
     */
    private Matrix changeSizeMatrix;

    public CalDateView(Context context)
    {
        super(context);

        width = -1;
        height = -1;
        mainText = null;
        year = -1;
        month = -1;
        day = -1;
        active = false;
        morning = false;
        afternoon = false;
        kind = -1;
        changeSizeMatrix = null;
    }

    public CalDateView(Context context, AttributeSet as)
    {
        super(context, as);
        // The XML value is read first, and unlike the one-argument constructor mainText is not
        // reset afterwards, so it is kept.
        readAttributes(as);
        width = -1;
        height = -1;
        year = -1;
        month = -1;
        day = -1;
        active = false;
        morning = false;
        afternoon = false;
        kind = -1;
        changeSizeMatrix = null;
    }

    // ビットマップ読み込み
    private void loadBitmaps()
    {
        // The date image depends on day and kind at call time, which is why the reload in onDraw
        // picks up later setDay or setKind calls.
        mainBitmap = BitmapFactory.decodeResource(this.getResources(),
                getBitmapResourceId());

        cursorBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.cal_cursol);
        morningBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.cal_event_morning);
        afternoonBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.cal_event_afternoon);

        // Scaling runs after decoding and replaces each reference with the transformed copy, with
        // filtering turned on by the final true; a matrix set after a load applies from the next
        // load, such as the one in onDraw.
        if(changeSizeMatrix != null)
        {
            mainBitmap = Bitmap.createBitmap(mainBitmap,
                    0, 0, mainBitmap.getWidth(), mainBitmap.getHeight(),
                    changeSizeMatrix, true);
            cursorBitmap = Bitmap.createBitmap(cursorBitmap,
                    0, 0, cursorBitmap.getWidth(), cursorBitmap.getHeight(),
                    changeSizeMatrix, true);
            morningBitmap = Bitmap.createBitmap(morningBitmap,
                    0, 0, morningBitmap.getWidth(), morningBitmap.getHeight(),
                    changeSizeMatrix, true);
            afternoonBitmap = Bitmap.createBitmap(afternoonBitmap,
                    0, 0, afternoonBitmap.getWidth(), afternoonBitmap.getHeight(),
                    changeSizeMatrix, true);
        }
    }

    // 各種設定を読み込む
    private void readAttributes(AttributeSet as)
    {
        // The null namespace matches the attribute by its plain name "mainText" in the layout XML.
        mainText = as.getAttributeValue(null, "mainText");
    }

    // 日付表示準備ＯＫフラグ
    private boolean isReadyToLoad()
    {
        // The size must come from a layout pass and the four date values from their setters before
        // anything is decoded; after all four setters but before onSizeChanged this is still
        // false.
        return (year != -1 && month != -1 && day != -1 &&
                width != -1 && height != -1 && kind != -1);
    }

    // ビットマップ読み込みが必要か？
    private boolean needsBitmapLoad()
    {
        // Only the first load is started by the setters; once mainBitmap exists, later setter
        // calls leave reloading to onDraw.
        return (mainBitmap == null);
    }

    // 日付のリソースIDを決定
    private int getBitmapResourceId()
    {
        int resId = 0;
        // Days outside 1..31 would index past the 31-entry tables, so they return 0 before the
        // switch.
        if(day < 1 || day > 31)
            return resId;

        // 表示装飾毎にIDを再決定
        switch(kind)
        {
        // Example: day 15 with kind 1 reads saturdayIds[14], the c15 Saturday image.
        case 0: // 平日
            resId = weekdayIds[day - 1];
            break;
        case 1: // 土曜
            resId = saturdayIds[day - 1];
            break;
        case 2: // 日曜
            resId = sundayIds[day - 1];
            break;
        case 3: // 今日
            resId = todayIds[day - 1];
            break;
        case 4: // その他
            resId = otherDayIds[day - 1];
            break;
        }
        return resId;
    }

    public int getDay()
    {
        return day;
    }

    public int getIndex()
    {
        return index;
    }

    public int getKind()
    {
        return kind;
    }

    public int getMonth()
    {
        return month;
    }

    // テキストを取得
    public String getText()
    {
        return mainText;
    }

    public int getYear()
    {
        return year;
    }

    //  描画処理
    @Override
    protected void onDraw(Canvas canvas)
    {
        // All four images are decoded and scaled again before each draw, so drawing does not rely
        // on the loads done by the setters.
        loadBitmaps();
        // Layer order matters: the date image goes first at the origin and each enabled overlay is
        // painted over it, with the afternoon marker on top.
        canvas.drawBitmap(mainBitmap, 0, 0, null);

        if(active)
            canvas.drawBitmap(cursorBitmap, 0, 0, null);
        if(morning)
            canvas.drawBitmap(morningBitmap, 0, 0, null);
        if(afternoon)
            canvas.drawBitmap(afternoonBitmap, 0, 0, null);
    }

    // サイズ変更時処理
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Storing the size meets the last two readiness conditions, so a view whose date values
        // were set before layout loads its bitmaps here.
        width = w;
        height = h;

        if(this.isReadyToLoad() && this.needsBitmapLoad())
        {
            loadBitmaps();
        }
    }

    // 日付フレームの表示状態を変更
    public void setActive(boolean active)
    {
        this.active = active;
    }

    // 午後イベントの表示状態を変更
    public void setAfternoon(boolean afternoon)
    {
        this.afternoon = afternoon;
    }

    // サイズ修正用マトリックスの設定
    public void setChangeSizeMatrix(Matrix changeSizeMatrix)
    {
        // Nothing is reloaded here; the matrix takes effect at the next loadBitmaps, including the
        // one in onDraw.
        this.changeSizeMatrix = changeSizeMatrix;
    }

    // 表示する日の設定
    public void setDay(int day)
    {
        this.day = day;

        if(this.isReadyToLoad() && this.needsBitmapLoad())
        {
            loadBitmaps();
        }
    }

    public void setIndex(int index)
    {
        // index is not part of isReadyToLoad, yet setting it still runs the one-time load when
        // everything else is ready.
        this.index = index;

        if(this.isReadyToLoad() && this.needsBitmapLoad())
        {
            loadBitmaps();
        }
    }

    // 表示する日の種類の設定
    public void setKind(int kind)
    {
        this.kind = kind;

        if(this.isReadyToLoad() && this.needsBitmapLoad())
        {
            loadBitmaps();
        }
    }

    // 表示する月の設定
    public void setMonth(int month)
    {
        this.month = month;

        if(this.isReadyToLoad() && this.needsBitmapLoad())
        {
            loadBitmaps();
        }
    }

    // 午前イベントの表示状態を変更
    public void setMorning(boolean morning)
    {
        this.morning = morning;
    }

    // テキストを設定
    public void setText(String text)
    {
        this.mainText = text;
    }

    // 表示する年の設定
    public void setYear(int year)
    {
        this.year = year;

        if(this.isReadyToLoad() && this.needsBitmapLoad())
        {
            loadBitmaps();
        }
    }
}
