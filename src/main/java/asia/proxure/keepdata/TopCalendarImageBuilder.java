/*
 * Draws a 256×256 calendar-style tile for a given date: a weekday image plus a one- or two-digit
 * day-of-month, each decoded from drawable resources. Displays up to 480 pixels tall use the small
 * image set, taller ones use the large set. createDateBitmap reads the date, picks the images
 * through the two private lookup helpers and composes them on a Canvas.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Display;

import java.util.Calendar;

import jp.co.nsw.appnow.R;

/**
 * <カレンダーの画像を作成します>
 */
public class TopCalendarImageBuilder {

	/**
	 * Indexed by digit value 0–9; the large set below keeps the same order.
	 */
	private final int[] smallNumberIds = {
			R.drawable.topnum_0, R.drawable.topnum_1, R.drawable.topnum_2,
			R.drawable.topnum_3, R.drawable.topnum_4, R.drawable.topnum_5,
			R.drawable.topnum_6, R.drawable.topnum_7, R.drawable.topnum_8,
			R.drawable.topnum_9
	};

	private final int[] largeNumberIds = {
			R.drawable.topnumb_0, R.drawable.topnumb_1, R.drawable.topnumb_2,
			R.drawable.topnumb_3, R.drawable.topnumb_4, R.drawable.topnumb_5,
			R.drawable.topnumb_6, R.drawable.topnumb_7, R.drawable.topnumb_8,
			R.drawable.topnumb_9
	};

	/**
	 * Index 0 holds no image because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so
	 * the value indexes the array directly.
	 */
	private final int[] smallWeekdayIds = {0, R.drawable.topdow_sun,
			R.drawable.topdow_mon, R.drawable.topdow_tue,
			R.drawable.topdow_wed, R.drawable.topdow_thu,
			R.drawable.topdow_fri, R.drawable.topdow_sat
	};

	private final int[] largeWeekdayIds = {
			0, R.drawable.topdowb_sun,
			R.drawable.topdowb_mon, R.drawable.topdowb_tue,
			R.drawable.topdowb_wed, R.drawable.topdowb_thu,
			R.drawable.topdowb_fri, R.drawable.topdowb_sat
	};

	private Activity activity;

	private Resources resources;

	/**
	 * コンストラクタ
	 * @param activity
	 */
	public TopCalendarImageBuilder(final Activity activity) {
		this.activity = activity;
		resources = activity.getResources();
	}

	/**
	 * 画面の大きさに応じて数字画像リソースIDを選択し、Bitmap作成
	 * @param number
	 * @return
	 */
	private Bitmap getNumberBitmap(final int number) {

		Bitmap result = null;

		final Display disp = activity.getWindowManager().getDefaultDisplay();
		// The height is checked on every call, so each bitmap follows the current display size.
		if (disp.getHeight() <= 480) {
			result = BitmapFactory.decodeResource(resources, smallNumberIds[number]);
		} else {
			result = BitmapFactory.decodeResource(resources, largeNumberIds[number]);
		}
		return result;
	}

	/**
	 * 画面の大きさに応じて曜日画像リソースIDを選択し、Bitmap作成
	 * @param dayOfWeek
	 * @return
	 */
	private Bitmap getWeekdayBitmap(final int dayOfWeek) {

		Bitmap result = null;

		final Display disp = activity.getWindowManager().getDefaultDisplay();
		if (disp.getHeight() <= 480) {
			result = BitmapFactory.decodeResource(resources, smallWeekdayIds[dayOfWeek]);
		} else {
			result = BitmapFactory.decodeResource(resources, largeWeekdayIds[dayOfWeek]);
		}
		return result;
	}

	/**
	 * 日付のビットマップを作成
	 * @param targetDate
	 * @return
	 */
	public Bitmap createDateBitmap(final Calendar targetDate) {

		final int dayOfMonth = targetDate.get(Calendar.DAY_OF_MONTH);
		final int dayOfWeek = targetDate.get(Calendar.DAY_OF_WEEK);

		// The new ARGB_8888 bitmap starts fully transparent, so only the drawn images show.
		final Bitmap result = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);

		final Bitmap weekdayBitmap = getWeekdayBitmap(dayOfWeek);
		// For the 25th, tens is 25/10 = 2 and ones is 25%10 = 5; for the 7th, tens is 0.
		final Bitmap date10Bitmap = getNumberBitmap(dayOfMonth / 10);
		final Bitmap date1Bitmap = getNumberBitmap(dayOfMonth % 10);

		final Canvas canvas = new Canvas(result);
		// The weekday image always sits at (140,50), whatever the day-of-month digits.
		canvas.drawBitmap(weekdayBitmap, 140, 50, null);

		// Two-digit days draw tens at (68,73) and ones at (108,97); one-digit days draw a single
		// digit centred at (89,89).
		if (dayOfMonth / 10 != 0) {
			canvas.drawBitmap(date10Bitmap, 68, 73, null);
			canvas.drawBitmap(date1Bitmap, 108, 97, null);
		} else {
			// Days 1–9 skip the tens bitmap, so no leading zero is drawn.
			canvas.drawBitmap(date1Bitmap, 89, 89, null);
		}

		return result;
	}
}
