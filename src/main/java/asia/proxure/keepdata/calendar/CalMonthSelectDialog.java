/*
 * Activity that shows a horizontally scrolling month picker. It starts from the current year and
 * month, or from the YEAR and MONTH extras, sizes the gallery to the screen width and preselects
 * the matching position. Item clicks go to MonthSelectItemClickListener, the close button goes to
 * CalMonthSelectCancelListener, and the back key leaves through ActivityStack under this class's
 * simple name.
 */
package asia.proxure.keepdata.calendar;

import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.BaseActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.co.nsw.appnow.R;

public class CalMonthSelectDialog extends BaseActivity
{
    int year;
    String className = "CalMonthSelectDialog";

    private final int columns = 3;

    private Gallery gallery;

    public CalMonthSelectDialog()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monsel);

        // カレンダー情報から画面に表示する年月を決定
        Calendar initCal = GregorianCalendar.getInstance();
        year = initCal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0; the MONTH extra is used the same way.
        int nowMonth = initCal.get(Calendar.MONTH);
        // 前画面から選択月を受け取ってたら、その月に変更
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            year = extras.getInt("YEAR");
            nowMonth = extras.getInt("MONTH");
        }

        WindowManager wm = getWindowManager();
        Display disp = wm.getDefaultDisplay();
        int width  = disp.getWidth();

        // Replaces the literal default with the runtime class's simple name, which is the key
        // passed to ActivityStack.pop.
        className = this.getClass().getSimpleName();

        gallery = (Gallery) findViewById(R.id.gallery);

        gallery.setAdapter(new CalMonthAdapter(this, this));
        gallery.setVisibility(View.VISIBLE);
        //ゲーラリーのサイズを画面の横幅に変更
        ViewGroup.LayoutParams layout = gallery.getLayoutParams();
        layout.width = width;
        gallery.setLayoutParams(layout);

        // The gallery position is the month plus 12, e.g. MONTH 2 selects position 14.
        nowMonth += 12;
        gallery.setSelection(nowMonth);
        gallery.setOnItemClickListener(new MonthSelectItemClickListener(this));
        Button closeButton = (Button)findViewById(R.id.ButtonMonClose);
        closeButton.setOnClickListener(new CalMonthSelectCancelListener(this));
    }

    /**
     * HW戻るボタンマッピング
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;

        // Back leaves through ActivityStack.pop and returns false instead of letting the default
        // handler finish the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            ActivityStack.pop(className, this);
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}
