/*
 * Builds the app's main menu as a grid of feature icons sized to fit the screen. The constructor
 * connects a MenuAdapter and a MenuItemClickListener to the layout's grid and reads the icon size
 * from the first icon resource. It then calls updateLayout, which stores the screen sides for the
 * current orientation, sets the grid's columns and padding, and calls rebuildItems. rebuildItems
 * scales each icon, leaves out features whose preference flag is set, and replaces the items list.
 * The adapter and openItem both index that list by grid position, and clicks reach openItem, which
 * starts the activity for the tapped item's id.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import asia.proxure.keepdata.calendar.CalendarView;
import asia.proxure.keepdata.memo.BinderListActivity;
import asia.proxure.keepdata.memo.ChatRoomListActivity;
import asia.proxure.keepdata.phone.PhonebookActivity;
import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ServerType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import jp.co.nsw.appnow.R;

public class MainMenuGrid {
	/**
	 * Package-private so MenuAdapter can get the layout inflater from it.
	 */
	Activity activity;
	private GridView gridView;
	/**
	 * Replaced with a new list on every rebuildItems call, and read by position in MenuAdapter and
	 * openItem, so it must always match what the grid shows.
	 */
	private MenuAdapter menuAdapter = null; List items = null;
	/**
	 * Screen sides in pixels, set by updateLayout; they stay zero until it runs.
	 */
	private float shortSide = 0; private float longSide = 0;
	private ImageView nextImage = null; private float density;
	/**
	 * Indexed by digit value 0 to 9.
	 */
	private final int[] DIGIT_T =
			{R.drawable.topnum_t_0, R.drawable.topnum_t_1, R.drawable.topnum_t_2, R.drawable.topnum_t_3, R.drawable.topnum_t_4,
			 R.drawable.topnum_t_5, R.drawable.topnum_t_6, R.drawable.topnum_t_7, R.drawable.topnum_t_8, R.drawable.topnum_t_9};
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so slot 0 is
	 * only a placeholder.
	 */
	private final int[] DOW_T = {
	     0, R.drawable.topdow_t_sun, R.drawable.topdow_t_mon, R.drawable.topdow_t_tue, R.drawable.topdow_t_wed,
	     R.drawable.topdow_t_thu, R.drawable.topdow_t_fri, R.drawable.topdow_t_sat
	};
	
	public MainMenuGrid(Activity activity_, float density_) {
		this.activity = activity_;
		this.density = density_;
		this.gridView = (GridView)activity.findViewById(R.id.mainGrid);
		this.menuAdapter = new MenuAdapter(this);
		// Created before setAdapter, because the adapter's getCount reads items.size().
		this.items = new ArrayList();
		this.gridView.setAdapter(menuAdapter);
		this.gridView.setOnItemClickListener(new MenuItemClickListener(this));
		this.nextImage = (ImageView)activity.findViewById(R.id.nextImage);
		this.nextImage.setVisibility(View.INVISIBLE);
		// The width of icon 0 becomes the size for every icon and must be set before updateLayout,
		// since rebuildItems divides by it and createMenuIcon crops to it.
		iconSize = this.loadMenuIconBitmap(0, activity.getResources()).getWidth();
		this.updateLayout(activity.getResources().getConfiguration());
	}
	/**
	 * Static, so it is shared across instances and every construction overwrites it; 256 applies
	 * only until the first constructor runs.
	 */
	private static int iconSize = 256;
	private Bitmap loadDigitBitmap(int index, Resources res) {
		return (BitmapFactory.decodeResource(res, DIGIT_T[index]));
	}
	/**
	 * Draws today's weekday and day number onto the base calendar icon, using offsets in unscaled
	 * icon pixels, then applies the scale last.
	 */
	private Bitmap createCalendarIcon(Matrix scale, boolean isOldLayout) {
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_MONTH);
		int dow = now.get(Calendar.DAY_OF_WEEK);
		Bitmap composition = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		Resources res = activity.getResources();
		Bitmap base = this.loadMenuIconBitmap(6, res);
		Bitmap dow_txt = this.loadWeekdayBitmap(dow, res);
		// Splits the day into digits: day 25 gives tens 2 and ones 5, while day 7 gives tens 0,
		// which is drawn only if nonzero.
		Bitmap tensTxt = this.loadDigitBitmap(day / 10, res);
		Bitmap onesTxt = this.loadDigitBitmap(day % 10, res);
		Canvas canvas = new Canvas(composition);
		canvas.drawBitmap(base, 0, 0, null);
		// The offsets depend on the layout flag and the carrier; rebuildItems always passes true.
		if (isOldLayout) {
		    if (CarrierSettings.carrier == ServerType.NEWSON) {
		        canvas.drawBitmap(dow_txt, 53, 90, null);
		    } else {
		        canvas.drawBitmap(dow_txt, 53, 19, null);
		    }
		} else {
			canvas.drawBitmap(dow_txt, 70, 55, null);
		}
		if ((day / 10) != 0) {
		    if (isOldLayout) {
		        if (CarrierSettings.carrier == ServerType.NEWSON) {
		            canvas.drawBitmap(tensTxt, 66, 118, null);
		            canvas.drawBitmap(onesTxt, 120, 118, null);
		        } else {
		            canvas.drawBitmap(tensTxt, 29, 78, null);
		            canvas.drawBitmap(onesTxt, 124, 78, null);
		        }
		    } else {
			    canvas.drawBitmap(tensTxt, 82, 96, null);
			    canvas.drawBitmap(onesTxt, 125, 75, null);
		    }
		} else {
			if (isOldLayout) {
				if (CarrierSettings.carrier == ServerType.NEWSON) {
				    canvas.drawBitmap(onesTxt, 93, 118, null);
				} else {
				    canvas.drawBitmap(onesTxt, 76, 78, null);
				}
			} else {
			    canvas.drawBitmap(onesTxt, 107, 84, null);
			}
		}
			// Scales the whole iconSize square with the matrix built in rebuildItems, filtering
			// on.
			return (Bitmap.createBitmap(
				composition, 0, 0, composition.getWidth(), composition.getHeight(), scale, true
			));
	}
	/**
	 * Takes an iconSize square from the decoded resource; Bitmap.createBitmap throws
	 * IllegalArgumentException if the resource is smaller than that square.
	 */
	private Bitmap createMenuIcon(int index, Matrix scale) {
		return (Bitmap.createBitmap(
			this.loadMenuIconBitmap(index, activity.getResources()),
			0, 0, iconSize, iconSize, scale, true
		));
	}
	/**
	 * The index matches the item id used in rebuildItems and in openItem's switch, so ids 0 to 7
	 * must stay aligned across all three.
	 */
	private final int[] MENU_ICON_IDS = {
		R.drawable.share, R.drawable.chat, R.drawable.album, R.drawable.binder,
		R.drawable.textmemo, R.drawable.voice, R.drawable.calendar, R.drawable.phonebook
	};
	private Bitmap loadMenuIconBitmap(int index, Resources res) {
		return (BitmapFactory.decodeResource(res, MENU_ICON_IDS[index]));
	}
	private Bitmap loadWeekdayBitmap(int index, Resources res) {
		return (BitmapFactory.decodeResource(res, DOW_T[index]));
	}
	/**
	 * Recomputes icon scale for the orientation, then rebuilds the list of enabled features. It
	 * needs shortSide and longSide from updateLayout first, or composition_size comes out
	 * negative.
	 */
	private void rebuildItems(int orientation) {
		this.items = new ArrayList();
		float composition_size;
		int columns;
		int rows;
		// Style 1 is a single-column list; the other style is a 3×2 or 2×3 grid. Each case
		// subtracts a fixed density-scaled margin from the screen side that runs vertically.
		if (CarrierSettings.getMenuStyle() == 1) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				composition_size = this.shortSide - 168 * this.density;
				columns = 1;
				rows = 3;
			} else {
				composition_size = this.longSide - 238 * this.density;
				rows = 6;
				columns = 1;
			}
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				composition_size = this.shortSide - 228 * this.density;
				columns = 3;
				rows = 2;
			} else {
				composition_size = this.longSide - 288 * this.density;
				columns = 2;
				rows = 3;
			}
		}
		// icon fits the smaller of the cell height and the cell width
		float max_side = (orientation == Configuration.ORIENTATION_LANDSCAPE) ?
				(this.longSide / columns) : (this.shortSide / columns);
		// Example for a portrait grid on a 1080×1920 screen at density 3: composition_size is 1920
		// − 864 = 1056, the row height is 352 and the column width is 540. The row height wins, so
		// with iconSize 256 the scale is 352/256 × 3 = 4.125.
		boolean isShortLayout = (max_side > (composition_size / rows));
		float icon_scale = ((isShortLayout) ? (composition_size / rows) : max_side) / (float)MainMenuGrid.iconSize;
		icon_scale = icon_scale * this.density;
		Matrix scale = new Matrix();
		scale.postScale(icon_scale, icon_scale);
		// A feature appears only when parseFlag on its preference value returns false.
		PrefStore pref = new PrefStore(activity.getApplicationContext());
		if (!pref.parseFlag(pref.getFuncShare())) {
			MenuItem newItem = new MenuItem(this);
			BitmapDrawable newIcon = new BitmapDrawable(this.createMenuIcon(0, scale));
			newItem.setItemId(0); newItem.setIcon(newIcon); 
			newItem.setLabel(R.string.topapp_sharefolder);
			this.items.add(newItem);
		}
		if (!pref.parseFlag(pref.getFuncChat())) {
			MenuItem newItem = new MenuItem(this);
			BitmapDrawable newIcon = new BitmapDrawable(this.createMenuIcon(1, scale));
			newItem.setItemId(1); newItem.setIcon(newIcon);
			newItem.setLabel(R.string.top_chat);
			this.items.add(newItem);
		}
		if (!pref.parseFlag(pref.getFuncAlbum())) {
			MenuItem newItem = new MenuItem(this);
			BitmapDrawable newIcon = new BitmapDrawable(this.createMenuIcon(2, scale));
			newItem.setItemId(2); newItem.setIcon(newIcon);
			newItem.setLabel(R.string.topapp_album);
			this.items.add(newItem);
		}
		if (!pref.parseFlag(pref.getFuncBinder())) {
			MenuItem newItem = new MenuItem(this);
			BitmapDrawable newIcon = new BitmapDrawable(this.createMenuIcon(3, scale));
			newItem.setItemId(3); newItem.setIcon(newIcon);
			newItem.setLabel(R.string.top_binder);
			this.items.add(newItem);
		}
		if (!pref.parseFlag(pref.getFuncMemo())) {
			MenuItem newItem = new MenuItem(this);
			BitmapDrawable newIcon = new BitmapDrawable(this.createMenuIcon(4, scale));
			newItem.setItemId(4); newItem.setIcon(newIcon);
			newItem.setLabel(R.string.topapp_memo);
			this.items.add(newItem);
		}
		if (!pref.parseFlag(pref.getFuncRecord())) {
			MenuItem newItem = new MenuItem(this);
			BitmapDrawable newIcon = new BitmapDrawable(this.createMenuIcon(5, scale));
			newItem.setItemId(5); newItem.setIcon(newIcon);
			newItem.setLabel(R.string.topapp_audio);
			this.items.add(newItem);
		}
		if (!pref.parseFlag(pref.getFuncCalendar())) {
			MenuItem newItem = new MenuItem(this);
			// JBAT and ELECOM carriers get the static calendar artwork; every other carrier gets
			// today's date drawn on it.
			BitmapDrawable newIcon = ((CarrierSettings.carrier == ServerType.JBAT) || (CarrierSettings.carrier == ServerType.ELECOM)) ? 
					new BitmapDrawable(this.createMenuIcon(6, scale)) : new BitmapDrawable(this.createCalendarIcon(scale, true));
			newItem.setItemId(6); newItem.setIcon(newIcon);
			newItem.setLabel(R.string.topapp_calendar);
			this.items.add(newItem);
		}
		if (!pref.parseFlag(pref.getFuncPBookAndGroup())) {
			MenuItem newItem = new MenuItem(this);
			BitmapDrawable newIcon = new BitmapDrawable(this.createMenuIcon(7, scale));
			newItem.setItemId(7); newItem.setIcon(newIcon);
			newItem.setLabel(R.string.topapp_phonebook);
			this.items.add(newItem);
		}
		// Puts items in ascending id order, which is also the order in which they were added.
		Collections.sort(items, new MenuItemComparator(this));
		// In the single-column style, nextImage shows only when there are more items than visible
		// rows: with rows = 3, four or more items make it visible.
		if (CarrierSettings.getMenuStyle() == 1) {
			if (items.size() <= rows) {
				this.nextImage.setVisibility(View.INVISIBLE);
			} else {
				this.nextImage.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Rebuilds for the current orientation but reuses the sides stored by the last updateLayout.
	 */
	public void refresh() {
		if (this.gridView.getAdapter() != null) {
		    rebuildItems(activity.getResources().getConfiguration().orientation);
			this.menuAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Call this after an orientation change. The column counts set here must match the columns
	 * that rebuildItems assumes for the same style and orientation, or icons would be sized for
	 * the wrong cell width.
	 */
	public void updateLayout(Configuration config) {
			// 表示サイズを設定
		Display display = activity.getWindowManager().getDefaultDisplay();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.shortSide = display.getHeight(); this.longSide = display.getWidth();
		} else {
			this.shortSide = display.getWidth(); this.longSide = display.getHeight();
		}
		if (CarrierSettings.getMenuStyle() == 1) {
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.gridView.setNumColumns(1);
				this.gridView.setPadding(10, 0, 0, 0);
				this.rebuildItems(Configuration.ORIENTATION_LANDSCAPE);
				this.menuAdapter.notifyDataSetChanged();
			} else {
				this.gridView.setNumColumns(1);
				this.gridView.setPadding(10, (int)(10 * this.density), 0, 0);
				this.rebuildItems(Configuration.ORIENTATION_PORTRAIT);
				this.menuAdapter.notifyDataSetChanged();
			}
		} else {
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.gridView.setNumColumns(3);
				this.gridView.setVerticalSpacing((int)(20 * this.density)); 
				this.gridView.setPadding(0, 0, 0, 0);
				this.rebuildItems(Configuration.ORIENTATION_LANDSCAPE);
				this.menuAdapter.notifyDataSetChanged();
			} else {
				this.gridView.setNumColumns(2);
				this.gridView.setVerticalSpacing((int)(30 * this.density));
				this.gridView.setPadding(0, (int)(10 * this.density), 0, 0);
				this.rebuildItems(Configuration.ORIENTATION_PORTRAIT);
				this.menuAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * The position comes from the grid, so it indexes the sorted items list; the item id, not the
	 * position, decides which screen opens.
	 */
	final void openItem(int position) {
		int itemId = ((MenuItem)items.get(position)).getItemId();
		Intent intent = null;
		switch (itemId) {
		case 0:
			intent = new Intent(activity, ShareFolderView.class);
			intent.putExtra("OPEN_MODE", 0);
			activity.startActivity(intent);
			break;
		case 1:
			intent = new Intent(activity, ChatRoomListActivity.class);
			activity.startActivity(intent);
			break;
		case 2:
			intent = new Intent(activity, AlbumPictureFolderView.class);
			intent.putExtra("OPEN_MODE", 0);
			intent.putExtra("MODE_TYPE", AlbumMode.ALBUM);
			activity.startActivity(intent);
			break;
		case 3:
			intent = new Intent(activity, BinderListActivity.class);
			intent.putExtra("OPEN_MODE", 0);
			intent.putExtra("MODE_TYPE", AlbumMode.BINDER);
			activity.startActivity(intent);
			break;
		case 4:
			intent = new Intent(activity, AlbumPictureFolderView.class);
			intent.putExtra("OPEN_MODE", 0);
			intent.putExtra("MODE_TYPE", AlbumMode.BINDER);
			activity.startActivity(intent);
			break;
		case 5:
			intent = new Intent(activity, AlbumPictureFolderView.class);
			intent.putExtra("OPEN_MODE", 0);
			intent.putExtra("MODE_TYPE", AlbumMode.RECORD);
			activity.startActivity(intent);
			break;
		case 6:
			// The calendar and phonebook open only with a network connection; without one, an
			// error dialog is shown instead.
			if (DialogHelper.isNetworkConnected(activity)) {
				intent = new Intent(activity, CalendarView.class);
				activity.startActivity(intent);
			} else {
				DialogHelper.showNetworkError(activity);
			}
			break;
		case 7:
			if (DialogHelper.isNetworkConnected(activity)) {
				intent = new Intent(activity, PhonebookActivity.class);
				intent.putExtra("OPEN_MODE", 0);
				// Static state is set before the activity starts, so the started screen sees the
				// value.
				MyPanelSwitcher.defaultIndex = 2;
				activity.startActivity(intent);
			} else {
				DialogHelper.showNetworkError(activity);
			}
			break;
		}
	}
}
