/*
 * Small helpers for an Activity's options menu and for rewriting a file's EXIF data.
 */
package asia.proxure.keepdata;

import android.app.Activity;
import android.media.ExifInterface;

public class ImageUtil {
	public static void refreshMenu(Activity mainActivity) {
		mainActivity.invalidateOptionsMenu();
	}
	public static void saveExif(String filePath) {
		try {		
			ExifInterface exif = new ExifInterface(filePath);
			// Writes back the attributes just read. Any failure is only printed.
			exif.saveAttributes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
