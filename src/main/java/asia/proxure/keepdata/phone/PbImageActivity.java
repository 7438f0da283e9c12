/*
 * Shows a phonebook card image full screen and binds four image buttons to listeners. onCreate
 * decodes the stored pbImage.png scaled to the display, falling back to a placeholder drawable.
 * Request 1 replaces the image with a picked file, and request 2 starts ImageLoadThread. On Back,
 * ImageResizeThread runs if an image was loaded or zoomScale is non-zero; otherwise the activity
 * closes as cancelled.
 */
package asia.proxure.keepdata.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.BaseActivity;

import jp.co.nsw.appnow.R;

public class PbImageActivity extends BaseActivity {
	ImageView imageView;
	float zoomScale = 0.0f;
	boolean imageLoaded = false;
	Bitmap bitmap;
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	int saveResultCode = 0;
	Intent resultIntent = null;
	String filePath = "";
	/**
	 * Multiplies by the display density and rounds, so 16 dp at density 2.0 gives 32 px.
	 */
	final int dpToPx (int dp) {
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // 変換
	    return Math.round(dp * metrics.density);
	}

	/**
	 * Decodes in two passes. The first reads only the dimensions; the second decodes using the
	 * larger of the height and width ratios as the sample size. For example, a 3000x4000 image on
	 * a 1080x1920 screen gives 4000/1920 = 2 and 3000/1080 = 2, so 2. Images smaller than the
	 * target give 0, which the decoder treats as 1.
	 */
	public static Bitmap decodeSampledBitmap(String filePath, int reqWidth,
			int reqHeight) {

		// Get Bitmap Options
		final BitmapFactory.Options options = new BitmapFactory.Options();

		// Just show bounds, this returns null
		options.inJustDecodeBounds = true;

		// This returns null
		BitmapFactory.decodeFile(filePath, options);

		// Reduce bitmap's height/width
		options.inSampleSize = Math.max(options.outHeight / reqHeight,
				options.outWidth / reqWidth);

		// Bitmap returns filled
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(filePath, options);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked file replaces the image only when decoding returns a bitmap; a null result or
		// an exception leaves the current bitmap and imageLoaded as they were.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			filePath = extras.getString("FILE_PATH");
			try {
				Display defaultDisplay = getWindowManager().getDefaultDisplay();
				Bitmap decoded = decodeSampledBitmap(filePath, defaultDisplay.getWidth(),
						defaultDisplay.getHeight());
				if (decoded != null) {
					bitmap = decoded;
					imageView.setImageBitmap(bitmap);
					imageLoaded = true;
				}
			} catch (Exception e) {
			}
		} else if (requestCode == 2) {
			// Request 2 is handled for any result code. The code and intent are stored, and
			// filePath is cleared for ImageLoadThread to use.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save), true, false);
			}
			filePath = "";
			saveResultCode = resultCode;
			resultIntent = data;
			new ImageLoadThread(this).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.albumpageview);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout titleLayout = (LinearLayout)findViewById(R.id.titlePanel);
		titleLayout.setVisibility(View.GONE);
		
		Bundle extras = getIntent().getExtras();
		int openMode = extras.getInt("OPEN_MODE");
		if ( openMode == 4 ) {
			LinearLayout layout = (LinearLayout)findViewById(R.id.BtnPanel);
			layout.setVisibility(View.GONE);
		}

		ImageButton btnRotate = (ImageButton) findViewById(R.id.btnAction1);
		btnRotate.setImageResource(R.drawable.pb_image_rotate);
		btnRotate.setOnClickListener(new ImageRotateClickListener(this));

		ImageButton btnSelect = (ImageButton) findViewById(R.id.btnAction2);
		btnSelect.setImageResource(R.drawable.pb_image_album);
		btnSelect.setOnClickListener(new ImageSaveFolderClickListener(this));

		ImageButton btnCapture = (ImageButton) findViewById(R.id.btnAction3);
		btnCapture.setImageResource(R.drawable.pb_image_camera);
		btnCapture.setOnClickListener(new ImageCaptureClickListener(this));
		
		ImageButton btnDeleteImage = (ImageButton) findViewById(R.id.btnDeleteImage);
		btnDeleteImage.setVisibility(View.VISIBLE);
		btnDeleteImage.setOnClickListener(new ImageDeleteClickListener(this));

		imageView = (ImageView) findViewById(R.id.ivDisplayImage);
		// From API 11 on, the view draws in a software layer.
		if(android.os.Build.VERSION.SDK_INT >= 11){
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		try {
			// Mode 4 skips the stored file, so bitmap stays null and the placeholder drawable is
			// shown.
			if ( openMode != 4 ) {
				String imagePath = getFilesDir().getPath() + "/"
					+ "pbImage.png";
				Display defaultDisplay = getWindowManager().getDefaultDisplay();
				bitmap = decodeSampledBitmap(imagePath, defaultDisplay.getWidth(),
					defaultDisplay.getHeight());
			}
			
			if ( bitmap == null ) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.pb_cardimage);
			}

		    imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			Toast.makeText(PbImageActivity.this, R.string.bitmap_decode_error, Toast.LENGTH_LONG).show();
			ActivityStack.pop(this.getClass().getSimpleName(), this);
		}
	}
	@Override
	protected void onDestroy() {
	    // The activity owns the bitmap, so it is recycled here, and nulling the field stops a
	    // second recycle.
	    if (bitmap != null) {
	        bitmap.recycle();
	        bitmap = null;
	    }
	    super.onDestroy();
	}
	final Runnable loadRunnable = new ImageLoadResultTask(this);	
	final Runnable saveRunnable = new ImageCloseTask(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Saving runs only when an image was loaded or zoomed; otherwise Back closes as
			// cancelled without a save pass.
			if (imageLoaded || zoomScale != 0.0f) {
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save), true, false);
				}
				new ImageResizeThread(this).start();
			} else {
				setResult(RESULT_CANCELED);
				ActivityStack.pop(this.getClass().getSimpleName(), this);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

}
