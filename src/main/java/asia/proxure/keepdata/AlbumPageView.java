package asia.proxure.keepdata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.util.AlbumMode;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.keepdata.util.LocationFinder;
import asia.proxure.keepdata.util.PrefStore;
import asia.proxure.keepdata.util.ServerType;
import jp.co.nsw.appnow.R;

/**
 * Activity that shows single image
 */
public class AlbumPageView extends BaseActivity{
	private static final float MIN_SCALE_FACTOR = 0.5f;
	private static final float MAX_SCALE_FACTOR = 2.0f;
	private static final int QUALITY_GROUP_ID = 100;

	LinearLayout buttonPanel;
	private TextView fileNameView;

	/**
	 * View for showing image
	 */
	ImageView imageView;

	/**
	 * Tag identifying this screen
	 */
	String tag = AlbumPageView.class.getSimpleName();

	/**
	 * Image list to show
	 * Used when images are loaded from file list
	 */
	List albumList;

	/**
	 * Position in the given file list
	 */
	int position = 0;

	/**
	 * Position of previously selected image
	 */
	int previousPosition=0;

	/**
	 * File object for the current position
	 */
	FileInfo currentItem;

	/**
	 * Application bean used for dir paths
	 */
	AppBean appBean = null;

	/**
	 * Setting object
	 */
	PrefStore settings = null;

	/**
	 * Result code to return
	 */
	int resultCode = Activity.RESULT_OK;

	/**
	 * Set on display limit mode
	 */
	boolean limited = false;

	/**
	 * Shows if the images are read from the SD card
	 */
	private boolean fromSdCard = false;

	/**
	 * Shows if the event is sent from camera
	 */
	boolean inCamera = false;

	/**
	 * The page caller mode
	 */
	private int fromListId = AlbumMode.DEFAULT_LIST;

	/**
	 * The action id to perform user action
	 */
	int actionId = 5;

	boolean initialized = true;

	/**
	 * Absolute image file path
	 */
	String currentPath = null;

	/**
	 * Interface for writing/reading Exif data
	 */
	CameraExifWriter comment = null;

	/**
	 * Comment of the picture
	 */
	String commentText = "";

	/**
	 * Full screen size
	 */
	Point screenSize = new Point();

	/**
	 * Minimum scaling factor
	 */
	float minScale = 0.5f;

	/**
	 * Progress dialog used for Camera image storing
	 */
	ProgressDialog progressDialog = null;


	/**
	 * Create a handler to update the UI
	 */
	final Handler handler = new Handler() ;

	final ImageUtil helper = new ImageUtil() ;

	/**
	 * Decoded bitmap currently shown */
	Bitmap bitmap;

	final Runnable hideViewTask = new HideViewTask(this) ;

	RadioGroup qualityGroup = null ;

	final Runnable pageRunnable = new AlbumPageRunnable(this);

	/**
	 * Show if in touch mode
	 */
	private int touchMode = 0;

	/**
	 * Last clicked point
	 */
	PointF lastTouch = new PointF();

	/**
	 * Gesture detectors for touch and pinch gestures
	 */

	private GestureDetector gestureDetector;
	ScaleGestureDetector scaleDetector;

	/**
	 * Scaling listener
	 */
	@SuppressLint("NewApi")
	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new AlbumPageScaleListener(this);

	/**
	 * Touch event listener
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new PageTouchGestureListener(this);


	private final float[] matrixValues = new float[9]; float getScale(Matrix matrix) {
		matrix.getValues(matrixValues); return matrixValues[Matrix.MSCALE_X];}


	/** Modification matrices  */ Matrix baseMatrix = new Matrix();Matrix userMatrix = new Matrix();final Matrix displayMatrix = new Matrix();


	private final BitmapHolder imageTransform = new BitmapHolder(null) ;


	private FileAction createMenuItem(int albumMenuId) {
		FileAction item = new FileAction();
		item.setActionId(albumMenuId);

		switch (albumMenuId) {
		case 999:
			item.setTitle(getString(R.string.btn_com_close)) ;
			break;
		case 14:
			item.setTitle(getString(R.string.al_prev)) ;
			break;
		case 15:
			item.setTitle(getString(R.string.al_next)) ;
			break;
		case 11:
			item.setTitle(getString(R.string.btn_com_save)) ;
			break;
		case 12:
			if (inCamera || canEditComment(currentItem))
				item.setTitle(getString(R.string.edit_comment_dialog)) ;
			else
				item.setTitle(getString(R.string.disp_comment_dialog)) ;

			break;
		case 17:
			item.setTitle(getString(R.string.set_image_quality)) ;
			break;
		case 18:
			if (comment == null)
				comment= new CameraExifWriter(currentPath) ;

			if (comment.getGpsEnabled())
				item.setTitle(getString(R.string.delete_location)) ;
			else
				item.setTitle(getString(R.string.store_location)) ;

			break;
		default:
			break;
		}

		return item;
	}

	void showMenu(View imgButton){
		List<FileAction> itemList = new ArrayList<FileAction>();

		if (shouldShowComment())
			itemList.add(createMenuItem(12));

		if (!inCamera) {

			itemList.add(createMenuItem(14));
			itemList.add(createMenuItem(15));

		}else{

			itemList.add(createMenuItem(17));

			// set location flag
			if (CarrierSettings.carrier == ServerType.INET ||
					CarrierSettings.carrier == ServerType.INET2 ||
					CarrierSettings.carrier == ServerType.DENSAN) {
				// location item is not listed for these carriers, but the Exif data is still prepared
				createMenuItem(18);

			}else{
				itemList.add(createMenuItem(18));

			}
			itemList.add(createMenuItem(11));
		}

		itemList.add(createMenuItem(999));

		PopupMenu menuHelper = new PopupMenu(this, imgButton) ;
		menuHelper.setItems(itemList) ;
		menuHelper.showDefault();
		menuHelper.setListener(new AlbumItemSelectListener(this, itemList));
	}

	/**
	 * Calculates the scale that fits the image to the screen
	 * and sets up the translation matrix
	 * @param transform The holder with the image info
	 * @param matrix Matrix to be set up
	 * @param rest Reset image transform or not
	 */
	private void fitImage(BitmapHolder transform,
			Matrix matrix, boolean rest) {

		screenSize = getScreenSize();

		float imageWidth = transform.getDisplayWidth();
		float imageHeight = transform.getDisplayHeight();

		// Scale is the smaller of the width and height ratios, each capped at MAX_SCALE_FACTOR, so
		// the whole image fits and small images are enlarged at most twice, e.g. a 500x400 bitmap
		// on 1080x1920 gives min(2.0, 2.0) = 2.0.
		float scale = Math.min(
				Math.min(((float) screenSize.x) / imageWidth, MAX_SCALE_FACTOR),
				Math.min(((float) screenSize.y) / imageHeight, MAX_SCALE_FACTOR));

		// The pinch listener can shrink the image to half the fitted scale, e.g. a fitted scale of
		// 0.8 allows zooming down to 0.4.
		minScale = scale * MIN_SCALE_FACTOR ;

		if (rest) {
			userMatrix.reset();
			// The fitted scale lives in userMatrix, not baseMatrix, so later pinches and drags
			// compose with it; baseMatrix only carries the centring offset.
			userMatrix.postScale(scale, scale,
					(((float) screenSize.x) - imageWidth * scale) / 2F,
					(((float) screenSize.y) - imageHeight * scale) / 2F
					);
		}

		matrix.reset();
		// The offset is computed from the scaled size, e.g. a 1000-wide image at scale 0.5 on a
		// 1080-wide screen is shifted (1080 - 500) / 2 = 290.
		matrix.postTranslate(
				(((float) screenSize.x) - imageWidth * scale) / 2F,
				(((float) screenSize.y) - imageHeight * scale) / 2F);
	}


	/**
	 * Reads image dimensions and initializes image view
	 * If the image can't be decoded, an error is shown and the page is closed
	 * @param filePath Absolute file path
	 */
	void loadImage(String filePath){
		this.currentPath = filePath;

		if (inCamera)
			fileNameView.setText(filePath.substring(filePath.lastIndexOf("/") +1)) ;
		else
			fileNameView.setText(currentItem.getParentPath()) ;

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPurgeable = true;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		screenSize = getScreenSize();

		// Sample size is the whole-number ratio of image to screen on the tighter axis, e.g. a
		// 4000x3000 photo on a 1080x1920 screen gives max(3000/1920, 4000/1080) = max(1, 3) = 3.
		// Values below 1 behave as 1, so small images decode at full size; a zero screen dimension
		// would throw here.
		options.inSampleSize = Math.max(options.outHeight /screenSize.y,
				options.outWidth/screenSize.x);

		options.inJustDecodeBounds = false;

		try {

			bitmap = BitmapFactory.decodeFile(filePath, options);

			if(bitmap!=null){
				imageView.setImageBitmap(bitmap);
				imageTransform.setBitmap(bitmap);

				fitImage(imageTransform, baseMatrix, true);
				// The shown matrix is always rebuilt as baseMatrix followed by userMatrix; keep
				// that order wherever either one changes.
				displayMatrix.set(baseMatrix);
				displayMatrix.postConcat(userMatrix);
				imageView.setImageMatrix(displayMatrix);
			} else {
				Toast.makeText(this, R.string.bitmap_decode_error, Toast.LENGTH_LONG).show();
				// Decode failure, whether null or an exception, closes this page instead of
				// leaving an empty view.
				ActivityStack.pop(tag, this);
			}
		} catch (Exception e) {
			final int messageId = R.string.bitmap_decode_error;
			Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
			ActivityStack.pop(tag, this);
		}
	}


	/**
	 * The method is called after the page is changed(moved)
	 * Loads the image from the SD card or opens it from the server
	 * @param fromImage Passed to the opening helper as touch state
	 */
	void loadPage(boolean fromImage) {

		commentText = "";
		comment = null;

		if (fromSdCard) {

			if (inCamera)
				loadImage(CameraManager.getFilePath());
			else
				loadImage(currentItem.getFullPath());

		} else {

			// Without a network only files already stored locally can be opened; remote items stop
			// here with an error.
			if (!DialogHelper.isNetworkConnected(this) && !currentItem.isChecked2()) {
				DialogHelper.showNetworkError(this) ;

				return;
			}
			// 1.delete the contents of the download directory
			CommonUtils.deleteContents(appBean
					.getTempPath());

			FileOpener helper = new FileOpener(
					this, appBean);
			// 2.sets the sharing mode
			helper.setShareMode(true);

			if (FileTypes.needsDownload(currentItem.getParentPath())) {

				helper.downloadItem(currentItem, actionId);
			} else {

				helper.setTouchState(fromImage, getScreenSize());
				helper.openItem(currentItem, actionId);
			}

			// add callback
			helper.setResultListener(new AlbumLoadCallback(this, fromImage, helper));
		}
	}

	/**
	 * Check if the comment of the picture can be edited
	 * @param item File info to be tested
	 * @return True if user can edit the image
	 */
	private boolean canEditComment(FileInfo item) {

		// Comments are editable from the default list regardless of the limit flag; from other
		// lists only when the limit flag is off. Either way the item must pass
		// FileAction.canUpload.
		return (fromListId == AlbumMode.DEFAULT_LIST ||
				!DialogHelper.isFlagOn(settings.getFuncAlbum())) &&
				FileAction.canUpload(item);
	}

	private void initViews(){

		buttonPanel = (LinearLayout) findViewById(R.id.BtnPanel);
		if(CarrierSettings.carrier != ServerType.ENET) {
			buttonPanel.setBackgroundColor(getResources().getColor(R.color.tra_black));

		} else {
			buttonPanel.setBackgroundResource(R.drawable.header_album);

		}
		buttonPanel.setVisibility(View.GONE) ;
		fileNameView = (TextView) findViewById(R.id.txtFileName);

		ImageButton imgButton = (ImageButton) findViewById(R.id.ib_more_menu);
		imgButton.setOnClickListener(new AlbumPageClickListener3(this));

	}

	/**
	 * Check if the menu has title input
	 * @return True if the comment item is shown
	 */
	private boolean shouldShowComment() {
		// Nothing is shown unless WebDAV is enabled. Camera images always qualify; otherwise the
		// item must be an Exif image not read from the SD card, and remote files are hidden in
		// limit mode.
		return CarrierSettings.webdavEnabled &&
				(inCamera ||
						(!fromSdCard &&
								FileTypes.isExifImage(currentItem.getParentPath()) &&
								(currentItem.isChecked2() || !limited)));
	}

	/**
	 * Performs the selected menu action
	 * @param actionId Id of the selected menu item
	 */
	void onMenuAction(int actionId) {

		switch (actionId) {
		case 	15:
			showNext() ;
			break;

		case 14:
			showPrevious();
			break;

		case 11:
			saveImage();
			break;

		case 12:
			showCommentDialog(!inCamera? canEditComment(currentItem) : true);
			break;

		case 18:
			// Relies on comment having been created by createMenuItem(18) when the menu was built,
			// since this item is only listed in camera mode.
			comment.setGpsEnabled(!comment.getGpsEnabled()) ;
			break;

		case 17:
			showQualityDialog() ;
			break;

		case 999:
			goBack() ;
			break;

		default:
			break;
		}

	}

	/**
	 * Displays title and comment data inserted by user
	 * If it can be edited store the data to the image
	 * @param editable Shows if the text can be edited
	 */
	private void showCommentDialog(final boolean editable) {

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.image_comment_dialog, null);

		// name field
		final EditText edtTitle = (EditText) textEntryView.findViewById(R.id.edtTitle);

		// description field
		final EditText edtComment = (EditText) textEntryView.findViewById(R.id.edtComment);

		if (comment == null)
			comment = new CameraExifWriter(currentPath) ;

		// read name & description if exists
		final String[] nameAndDescription = comment.readNameAndDescription(commentText);
		commentText = comment.getUserComment() ;

		edtTitle.setText(nameAndDescription[0]);
		edtComment.setText(nameAndDescription[1]);

		edtTitle.setFocusableInTouchMode(editable);
		edtComment.setFocusableInTouchMode(editable);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setIcon(android.R.drawable.ic_menu_edit);
		if (editable) {
			alert.setTitle(R.string.edit_comment_dialog);
		} else {
			alert.setTitle(R.string.disp_comment_dialog);
		}

		alert.setView(textEntryView);
		if (editable) {
			alert.setPositiveButton(R.string.btn_com_save, new SaveClickListener(
					this, edtTitle, edtComment));
		}

		alert.setNegativeButton(R.string.btn_com_cancel, new AlbumClickListener(this));

		final AlertDialog alertDialog = alert.create();
		alertDialog.setCancelable(false);
        alertDialog.show();
        new DialogHelper(this).applyDialogWidth(alertDialog);
	}

	/**
	 * Move to previous image in the current list
	 */
	final void showPrevious() {
		// Moving wraps around the list ends, e.g. stepping back from 0 in a five-item list goes to
		// 4. A single-item list does nothing.
		if(albumList != null && albumList.size() != 1){// nothing to switch to with a single image
			previousPosition=position;
			position--;
			if (position < 0){
				position = albumList.size() - 1 ;
			}
			currentItem = (FileInfo) albumList.get(position);

			// load page-->true,from image
			loadPage(true);
		}
	}

	/**
	 * Move to next image in the current list
	 */
	final void showNext(){
		if(albumList != null && albumList.size() != 1){// nothing to switch to with a single image
			previousPosition=position;
			position++;
			// Stepping past the last item wraps to the first.
			if (position >= albumList.size()){
				position = 0 ;
			}
			currentItem = (FileInfo) albumList.get(position);

			// load page-->true, from image
			loadPage(true);
		}
	}

	/**
	 * Go previous activity
	 */
	private void goBack() {
		if (inCamera) { // camera return

			DialogHelper dialog = new DialogHelper(this);
			dialog.setListener(new AlbumPageListener(this));
			// In camera mode leaving the page asks whether to discard the picture instead of
			// returning straight away.
			dialog.showDisposeConfirm(2);

		} else {
			// album return

			setResult(resultCode);

			ActivityStack.pop(tag, this);
		}
	}


	private void showQualityDialog() {
		qualityGroup = new RadioGroup(getApplicationContext());
		qualityGroup.setOrientation(RadioGroup.VERTICAL);
		qualityGroup.setPadding(10, 0, 10, 0);

		RadioButton level1 = new RadioButton(getApplicationContext());
		level1.setText(R.string.quality1);
		// Each radio button's id is the quality value it stands for, so checking the stored image
		// quality selects the matching button.
		level1.setId(QUALITY_GROUP_ID) ;

		qualityGroup.addView(level1);

		RadioButton level2 = new RadioButton(getApplicationContext());
		level2.setText(R.string.quality2);
		level2.setId(95) ;

		qualityGroup.addView(level2);

		RadioButton level3 = new RadioButton(getApplicationContext());
		level3.setText(R.string.quality3);
		level3.setId(85) ;

		qualityGroup.addView(level3);

		RadioButton level4 = new RadioButton(getApplicationContext());
		level4.setText(R.string.quality4);
		level4.setId(75) ;

		qualityGroup.addView(level4);

		qualityGroup.check(settings.getImageQuality());

		ScrollView scrollView = new ScrollView(getApplicationContext());
		scrollView.addView(qualityGroup);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setIcon(android.R.drawable.ic_menu_set_as);
		alert.setTitle(R.string.set_image_quality);

		alert.setView(scrollView);
		alert.setPositiveButton(R.string.btn_com_save, new AlbumRadioClickListener(this));

		alert.setNegativeButton(R.string.btn_com_cancel, new AlbumDialogIgnoreListener(this));

		final AlertDialog alertDialog = alert.create();
		alertDialog.setCancelable(false);
        alertDialog.show();
        new DialogHelper(this).applyDialogWidth(alertDialog);
	}

	/**
	 * Save the existing image to the album
	 * If a camera image should store its location, the location is looked up first
	 */
	private void saveImage() {

		// Saving starts at once unless a camera picture needs a location and its Exif data is not
		// loaded yet; then the location is looked up first.
		if (!inCamera || comment.getExifLoaded() || !comment.getGpsEnabled()) {
			// Only one progress dialog is created, even when saving is started more than once.
			if(progressDialog == null){
				progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save),
						true, false);
			}
			new PictureSaveThread(this).start();

		}else{
			// location find
			new LocationFinder(this).findLocation();

			// A location status of 1 offers the location settings instead of saving.
			if(LocationFinder.locationStatus != 1){
				if(progressDialog == null){
					progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save),
							true, false);
				}
				new PictureSaveThread(this).start();

			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		     	builder.setTitle(R.string.title_location_services_disabled);
		     	builder.setMessage(R.string.check_location_access);

		     	builder.setPositiveButton(R.string.top_setting, new LocationSettingsClickListener(this));
		     	builder.setNegativeButton(R.string.btn_com_ignore, new SaveClickListener2(this));

		 		builder.create().show();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// A rotation changes the screen size, so the fit is recalculated and any user zoom or pan
		// is reset.
		fitImage(imageTransform, baseMatrix, true);
		displayMatrix.set(baseMatrix) ;
		displayMatrix.postConcat(userMatrix) ;
		imageView.setImageMatrix(displayMatrix);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.albumpageview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// nothing more to set up while the font name is empty
		if ("".equals(CarrierSettings.getFontName())) {
			return;
		}

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			fromSdCard = bundle.getBoolean("SDCARD");

			inCamera = bundle.getBoolean("IN_CAMERA");

			fromListId = bundle.getInt("FROM_LIST_ID");

			actionId = bundle.getInt("ACTION_ID");

			if (!inCamera){
				ShareSelection bean = (ShareSelection) bundle.getSerializable("ALBUM_DATALIST");
				albumList = bean.getMatches() ;
				position = bundle.getInt("POSITION");

				currentItem = (FileInfo) albumList.get(position);
			}

		} else {
			// With no extras the page is popped, but setup below still runs; currentItem stays
			// null when not in camera mode.
			ActivityStack.pop(tag, AlbumPageView.this);
		}

		initViews();

		gestureDetector = new GestureDetector(this, gestureListener) ;
		scaleDetector = new ScaleGestureDetector(this, scaleListener) ;

		tag = this.getClass().getSimpleName();

		appBean = (AppBean) getApplication();

		settings = new PrefStore(getApplicationContext()) ;


		imageView = (ImageView) findViewById(R.id.ivDisplayImage);

		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 // From Honeycomb on the image view renders in software.
			 imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		loadPage(true);

		ImageButton backButton = (ImageButton) findViewById(R.id.btnAction1);
		backButton.setImageResource(R.drawable.ic_menu_play_prev);
		backButton.setOnClickListener(new AlbumPageClickListener(this));

		ImageButton closeButton = (ImageButton) findViewById(R.id.btnAction2);
		closeButton.setImageResource(R.drawable.ic_menu_play_next);
		closeButton.setOnClickListener(new AlbumPageClickListener2(this));

		ImageButton action3 = (ImageButton) findViewById(R.id.btnAction3);
		action3.setImageResource(R.drawable.ic_picture);

		if(fromSdCard || currentItem.isChecked2()){
			action3.setVisibility(View.GONE);
		}else{
			action3.setVisibility(View.VISIBLE);
		}

		action3.setOnClickListener(new AlbumPageSelectListener(this));

	}

	@Override
	public void onDestroy() {

		// The bitmap is recycled here because it is held only by this page.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			goBack();
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			showPrevious();
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			showNext();
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		try {

			// Any multi-touch event stops dragging so pinch zoom does not also pan the image.
			if (event.getPointerCount() > 1)
				touchMode = 0 ;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouch.set(event.getX(), event.getY());
				touchMode = 1 ;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = 0 ;
				break ;

			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0 ;
				break ;

			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {
					// The scaled size uses the X scale only, assuming uniform scaling.
					float scale = getScale(displayMatrix);
					float scaledWidth = bitmap.getWidth() * scale ;
					float scaledHeight = bitmap.getHeight() * scale ;

					float matrixVals[] = new float[9];

					displayMatrix.getValues(matrixVals);

					// Indexes 2 and 5 are the X and Y translation of the displayed matrix.
					int currentX = (int) matrixVals[2] ;
					int currentY = (int) matrixVals[5] ;

					int deltaX = (int) (event.getX() - lastTouch.x);
					int deltaY = (int) (event.getY() - lastTouch.y);

					// bring the image back when it was dragged off screen
					if (scaledWidth + currentX < 0 && deltaX < 0) {
						deltaX = screenSize.x/2;
					}
					else if (currentX > screenSize.x && deltaX > 0) {
						deltaX =  -screenSize.x/2 ;
					}

					if (scaledHeight + currentY < 0 && deltaY < 0) {
						deltaY = screenSize.y/2 ;
					}
					else if (currentY > screenSize.y && deltaY > 0) {
						deltaY = -screenSize.y/2 ;
					}

					userMatrix.postTranslate(deltaX, deltaY);

					displayMatrix.reset();
					displayMatrix.set(baseMatrix) ;
					displayMatrix.postConcat(userMatrix) ;
					imageView.setImageMatrix(displayMatrix);

					// Deltas are measured from the previous move event, not from the initial
					// touch.
					lastTouch.set(event.getX(), event.getY());
				}
				break;

			case MotionEvent.ACTION_UP:
				touchMode = 0 ;
				break;
			}

			// Both detectors get every event after dragging is handled, so taps and pinches still
			// work while panning.
			gestureDetector.onTouchEvent(event) ;
			scaleDetector.onTouchEvent(event) ;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}
}
