/*
 * Static helpers for an Android client. They cover date and time strings built from the clock or
 * parsed from text, size and cleanup of folders under the app's root path, hex and cipher
 * conversions, URL encoding, local address lookup and free-storage checks. Only two pieces of
 * shared state exist: a lazily loaded OfflineConfig held in instance, and the lastCheckTime stamp
 * read and written by isIntervalElapsed. Cleanup runs from cleanOldFiles down through
 * deleteContents, deleteFolder, deleteExpiredDirs and deleteRecursive. Many methods catch their
 * exceptions, print the stack trace and return a fallback value instead of throwing.
 */
package asia.proxure.keepdata.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.ClipboardManager;

import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.OfflineService;
import asia.proxure.keepdata.OfflineConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.http.conn.util.InetAddressUtils;

public class CommonUtils {
	/**
	 * Cached configuration, filled on the first getInstance call and reused after that.
	 */
	private static OfflineConfig instance = null;
	/**
	 * Epoch milliseconds of the last isIntervalElapsed call that returned true. It starts at 0, so
	 * the first call returns true for any interval up to the current epoch time.
	 */
	private static long lastCheckTime = 0;

	/**
	 * Adds up file lengths recursively and also adds the length the file system reports for each
	 * subdirectory entry itself. Returns 0 when f is null or is not a directory.
	 */
	public static long getDirectorySize(File f) {
		long size = 0;
		if (f != null && f.isDirectory()) {

			File flist[] = f.listFiles();
			for (File file: flist) {
				if (file.isFile()) {
					size += file.length();
				} else if (file.isDirectory()) {
					size += file.length();
					size += getDirectorySize(file);
				}
			}
		}
		return size;
	}

	public static String getCurrentDate() {
		// Gives a four-digit year, then a two-digit month and day, separated by slashes, in the
		// device's local time.
		return getDateString(true);
	}

	// 00 format
	public static String formatTwoDigits(int number) {
		// The pattern pads to at least two digits without truncating: 7 gives "07" and 123 stays
		// "123".
		DecimalFormat form = new DecimalFormat("00");
		return form.format(number);
	}

	public static String formatTime(long msec) {
		// The threshold is 3,600,000 ms. A value of exactly one hour takes the second pattern.
		// SimpleDateFormat treats msec as an instant in the default time zone.
		String pattern = msec > (60 * 60 * 1000) ? "" : "";
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
		return df.format(msec);
	}

	public static String getSystemDatePattern(Context context) {
		// Reads the device's user-selected date format and returns the current time formatted with
		// it, not the pattern itself. An empty pattern gives "".
		SimpleDateFormat format = (SimpleDateFormat)android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
		String now = "";
		String patern = format.toLocalizedPattern();
		if (patern != null && !patern.equals("")) {
			now = getFormattedNow(patern);
		}
		return now;
	}

	// trimmed string; a blank string comes back unchanged, null as empty
	public static String trimOrEmpty(String str) {
		String res = "";
		if (str == null) {
			return res;
		}
		res = str.trim();
		// A whitespace-only string trims to empty, so the original comes back, e.g. "  " stays "
		// " while " a " becomes "a".
		if ("".equals(res)) {
			res = str;
		}
		return res;
	}

	public static String formatDate(String pattern, long msec) {
		// An empty pattern falls back to the default layout. Locale.US keeps month and day names
		// in English whatever the device language.
		if ("".equals(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
		return df.format(msec);
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1. All fields come from one Calendar snapshot, so
	 * they cannot straddle a second. At 9:05:03 in the morning the time part reads "090503".
	 */
	public static String buildTimestampName(String head, String tail) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		return head + formatFourDigits(year) + formatTwoDigits(month) + formatTwoDigits(day) + formatTwoDigits(hour) + formatTwoDigits(min) + formatTwoDigits(sec) + tail;
	}

	/**
	 * Moves the calendar to the first day of the given month and keeps the current time of day.
	 * sDay is not read. Calendar months are zero-based, so sMonth "2" is set as 1. If either
	 * number fails to parse, the calendar stays at now.
	 */
	public static String formatYearMonth(String sYear, String sMonth, String sDay, String pattern) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.set(Integer.valueOf(sYear), Integer.valueOf(sMonth) - 1, 1);
		} catch (Exception e) {
		}
		return formatDate(pattern, cal.getTimeInMillis());
	}

	/**
	 * Expects at least six space-separated fields in the layout formatHttpDate produces: the
	 * weekday at index 0 is ignored, then day, month name, year, HH:mm:ss and a zone id. Any parse
	 * or index failure is logged and "" is returned.
	 */
	public static String reformatDateString(String str, String pattern, boolean forDisplay) {
		String res = "";
		if ("".equals(str)) {
			return res;
		}
		if ("".equals(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			String[] data = str.split(" ");
			int day = Integer.parseInt(data[1]);
			int month = parseMonth(data[2]);
			int year = Integer.parseInt(data[3]);
			int hour = Integer.parseInt(data[4].split(":")[0]);
			int minute = Integer.parseInt(data[4].split(":")[1]);
			int second = Integer.parseInt(data[4].split(":")[2]);
			// TimeZone.getTimeZone falls back to GMT for an id it does not know.
			TimeZone timeZone = TimeZone.getTimeZone(data[5]);
			Calendar calNow = Calendar.getInstance(timeZone);
			// a date of today gets its own display pattern
			if (forDisplay && year == calNow.get(Calendar.YEAR) && month == calNow.get(Calendar.MONTH) && day == calNow.get(Calendar.DATE)) {
				pattern = "";
			}
			// The fields are set in the parsed zone, so the instant is correct. The
			// SimpleDateFormat below then renders it in the device's default zone.
			calNow.set(year, month, day, hour, minute, second);
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			res = format.format(calNow.getTime());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Each compareTo == 1 || == 0 test means "at least". The largest power of 1024 the size
	 * reaches is picked, and the size is divided by it to one decimal, rounding half up. For
	 * example, 1536 gives 1.5. Sizes under 1024 pass through unchanged. The result is the number,
	 * a space and the unit string of the chosen branch.
	 */
	public static String formatFileSize(BigDecimal fileSize) {
		String fileSizeString = "";
		BigDecimal divideBy = new BigDecimal(0);

		if (fileSize.compareTo(new BigDecimal(1024 * 1024 * 1024)) == 1 || fileSize.compareTo(new BigDecimal(1024 * 1024 * 1024)) == 0) {
			divideBy = new BigDecimal(1024 * 1024 * 1024);
			fileSizeString = "";
			fileSize = fileSize.divide(divideBy, 1, BigDecimal.ROUND_HALF_UP);

			BigDecimal tbDivider = new BigDecimal(1024);
			// The already rounded figure is divided again, so rounding happens twice. A value of
			// 1536 after the first division becomes 1.5 here and replaces it.
			BigDecimal tbSize = fileSize.divide(tbDivider, 1, BigDecimal.ROUND_HALF_UP);

			if (tbSize.compareTo(new BigDecimal(1)) == 1 || tbSize.compareTo(new BigDecimal(1)) == 0) {
				fileSizeString = "";
				fileSize = tbSize;
			}
		}
		else if (fileSize.compareTo(new BigDecimal(1024 * 1024)) == 1 || fileSize.compareTo(new BigDecimal(1024 * 1024)) == 0) {
			divideBy = new BigDecimal(1024 * 1024);
			fileSizeString = "";
			fileSize = fileSize.divide(divideBy, 1, BigDecimal.ROUND_HALF_UP);
		}
		else if (fileSize.compareTo(new BigDecimal(1024)) == 1 || fileSize.compareTo(new BigDecimal(1024)) == 0) {
			divideBy = new BigDecimal(1024);
			fileSizeString = "";
			fileSize = fileSize.divide(divideBy, 1, BigDecimal.ROUND_HALF_UP);
		}
		String res = fileSize.toString() + " " + fileSizeString;
		return res;
	}

	// yyyy/MM[/dd]
	public static String getDateString(boolean withDay) {
		// Uses the device's local time. With withDay false, only the year and month parts are
		// returned.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		String res = "";
		res += CommonUtils.formatFourDigits(year) + "/" + CommonUtils.formatTwoDigits(month);
		if (withDay) {
			res += "/" + CommonUtils.formatTwoDigits(day);
		}
		return res;
	}

	public static final String bytesToHexUpper(byte[] bytes) {
		// The StringBuilder's initial capacity is only a hint; the buffer grows to two characters
		// per byte.
		StringBuffer strbuf = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// The 0x00ff mask stops sign extension, which would otherwise turn the byte 0xFF into
			// "ffffffff". For {0x0A, 0xFF} the result is "0AFF".
			String hexString = Integer.toHexString(0x00ff & bytes[i]);
			if (hexString.length() < 2) {
				strbuf.append(0);
			}
			strbuf.append(hexString.toUpperCase(Locale.getDefault()));
		}
		return strbuf.toString();
	}

	/**
	 * Walks only the top-level entries of the root folder and matches four special folders by
	 * exact getPath equality. The AppBean paths must therefore have the same form that File builds
	 * from the root plus a name, with no trailing slash. A plain file at the root reaches
	 * deleteContents, whose listFiles returns null for it, so it is kept.
	 */
	public static void cleanOldFiles(int nDelPattern, boolean keepUpdateInfo, AppBean appBean) {
		if (appBean == null || appBean.getRootPath() == null || "".equals(appBean.getRootPath())) {
			return;
		}
		File dir = new File(appBean.getRootPath());
		File[] allFile = dir.listFiles();
		if (allFile == null) {
			return;
		}
		for (int i = 0; i < allFile.length; i++) {
			// cache files: cleared unless they are to be kept
			if (allFile[i].getPath().equals(appBean.getCacheFilePath())) {
				if (!keepUpdateInfo) {
					deleteContents(allFile[i].getPath());
				}
				continue;
			}
			// left untouched
			if (allFile[i].getPath().equals(appBean.getOfflinePath())) {
				continue;
			}
			// uploads: removed only when no upload is pending
			if (allFile[i].getPath().equals(appBean.getUploadPath())) {
				// Only a value of 0 triggers the deletion; every other nDelPattern leaves the
				// upload folder untouched.
				if (nDelPattern == 0) {
					deleteContents(allFile[i].getPath());
					deleteIfEmptyDir(allFile[i].getPath());
				}
				continue;
			}
			// hourly folders: only the expired ones go
			if (allFile[i].getPath().equals(appBean.getSendPath())) {
				// deleteExpiredDirs subtracts this value from the current hour, so here everything
				// older than one hour before now goes.
				deleteExpiredDirs(allFile[i].getPath(), 1);
				continue;
			}
			// anything else is cleared
			deleteContents(allFile[i].getPath());
		}
	}

	public static void copyToClipboard(Context context, String text) {
		// Uses the legacy text-only android.text.ClipboardManager.
		@SuppressWarnings("deprecation")
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// For marked text, a replacement is applied and everything from the last dot is then
		// dropped, so "report.pdf" would be copied as "report".
		if(FileTypes.hasMarker(text)) {
			text = text.replace("", "");
			int dotPos = text.lastIndexOf(".");
			if (dotPos != -1) {
				text = text.substring(0, dotPos);
			}
		}
		cm.setText(text);
	}

	/**
	 * Each child's name is parsed as yyyyMMddHH. A child is deleted when the start of its hour is
	 * before now minus retentionDay hours. At 10:30 with 1, the limit is 9:30: the folder for hour
	 * 09 goes and the one for hour 10 stays. Names that do not parse are logged and kept.
	 */
	public static void deleteExpiredDirs(String sTargetDir, int retentionDay) {
		if (sTargetDir == null || "".equals(sTargetDir)) {
			return;
		}
		File fTarget = new File(sTargetDir);
		if (!fTarget.exists() || !fTarget.isDirectory()) {
			return;
		}

		SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMddHH", Locale.US);
		File[] files = fTarget.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String currentHourDir = files[i].getName();
				try {
					Date dateHour = sdfTime.parse(currentHourDir);
					Date dateLimit = new Date();
					// Date.setHours is lenient, so going below hour 0 rolls back into the previous
					// day.
					dateLimit.setHours(dateLimit.getHours() - retentionDay);
					if (dateHour.compareTo(dateLimit) < 0) {
						File fDel = new File(sTargetDir + "/" + currentHourDir);
						deleteRecursive(fDel);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does nothing when the old file is absent. The boolean from renameTo is not checked, so
	 * callers learn the outcome only by looking for the new file.
	 */
	public static void renameFile(String sDirPath, String sOldName, String sNewName) {
		try {
			File fOld = new File(sDirPath, sOldName);
			File fNew = new File(sDirPath, sNewName);
			if (fOld.exists()) {
				fOld.renameTo(fNew);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Children go first because File.delete removes only empty directories. If sTargetFolder is a
	 * plain file, listFiles returns null and the file is deleted only when deleteFolder is true.
	 */
	public static void deleteFolder(String sTargetFolder, boolean deleteFolder) {
		try {
			File fLogFolder = new File(sTargetFolder);
			if (fLogFolder.exists()) {
				File[] files = fLogFolder.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							deleteRecursive(files[i]);
						} else {
							files[i].delete();
						}
					}
				}
				// folder delete
				if (deleteFolder) {
					fLogFolder.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes v in big-endian order into the first eight slots: 0x0102030405060708 becomes
	 * {1,2,3,4,5,6,7,8}. Arrays shorter than eight are left untouched, and bytes past index 7 are
	 * not written.
	 */
	public static void longToBytes(byte[] dst, long v) {
		if (dst != null && dst.length < 8) {
			return ;
		}
		dst[0] = (byte) (v >> 56);
		dst[1] = (byte) (v >> 48);
		dst[2] = (byte) (v >> 40);
		dst[3] = (byte) (v >> 32);
		dst[4] = (byte) (v >> 24);
		dst[5] = (byte) (v >> 16);
		dst[6] = (byte) (v >> 8);
		dst[7] = (byte) (v >> 0);
	}

	/**
	 * Returns array1 followed by the first length bytes of array2. Exceptions are logged, not
	 * thrown. Failure before allocation gives null. If the copy from array2 throws, the allocated
	 * array is still returned, with its tail left zero.
	 */
	public static byte[] appendBytes(byte[] array1, byte[] array2, int length) {
		byte[] result = null;
		try {
			int len1 = array1.length;
			result = new byte[len1 + length];
			System.arraycopy(array1, 0, result, 0, len1);
			System.arraycopy(array2, 0, result, len1, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * now in http date
	 */
	public static String getHttpDateNow() {
		Calendar gc = Calendar.getInstance();
		return formatHttpDate(gc.getTimeInMillis());
	}

	// 0000 format
	public static String formatFourDigits(int number) {
		// The pattern pads to at least four digits: 5 gives "0005".
		DecimalFormat form = new DecimalFormat("0000");
		return form.format(number);
	}

	/**
	 * Formats in GMT with English names, giving strings such as "Tue, 05 Mar 2024 13:45:00 GMT".
	 * reformatDateString splits this same layout back into fields.
	 */
	public static String formatHttpDate(long msec) {
		SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String strGMT = sdf.format(msec);
		// If the zone text contains a '+', everything from it onward is dropped, e.g. a trailing
		// "GMT+00:00" becomes "GMT".
		if (strGMT.indexOf("+") != -1) {
			strGMT = strGMT.substring(0, strGMT.indexOf("+"));
		}
		return strGMT;
	}

	public static String getSystemTimePattern(Context context) {
		// Same as getSystemDatePattern, but uses the device's time-of-day format.
		SimpleDateFormat format = (SimpleDateFormat)android.text.format.DateFormat.getTimeFormat(context.getApplicationContext());
		String now = "";
		String patern = format.toLocalizedPattern();
		if (patern != null && !patern.equals("")) {
			now = getFormattedNow(patern);
		}
		return now;
	}

	// covert all full width string to half width string
	public static String toHalfWidth(String str) {
		StringBuilder sb = new StringBuilder(str);
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			// U+FF01 to U+FF5E are the fullwidth forms of ASCII 0x21 to 0x7E. Subtracting 0xFEE0
			// maps, for example, U+FF21 to 'A' (0x41). The ideographic space U+3000 lies outside
			// the range and is kept.
			if (c >= 0xFF01 && c <= 0xFF5e) {
				c -= 0xFEE0;
				sb.setCharAt(i, c);
			}
		}
		return sb.toString();
	}

	public static String normalizeDateString(String str, String pattern) {
		// Same parse as reformatDateString, but never swaps in the separate pattern for a date of
		// today.
		return reformatDateString(str, pattern, false);
	}

	/**
	 * The roots are joined with no separator, so baseDirWithUserId must bring its own leading
	 * slash. folderKey "k" and buddy "u" give ".../.CHAT./k/u". A null folderKey alone gives
	 * ".CHAT.//u", and both null end the path in "/".
	 */
	public static String buildChatPath(String buddyUpnpRoot, String baseDirWithUserId, String folderKey, String buddy) {
		String key = "";
		if (folderKey != null) {
			key += folderKey;
		}
		if (buddy != null) {
			key += "/" + buddy;
		}
		return buddyUpnpRoot + baseDirWithUserId + "/.CHAT." + "/" + key;
	}

	public static String bytesToHexLower(byte[] bytes) {
		StringBuffer strbuf = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masks to 0..255 and pads single hex digits, so {0x0A, (byte)0xFF} gives "0aff".
			int val = (bytes[i] & 0xff);
			if (val < 0x10) {
				strbuf.append("0");
			}
			strbuf.append(Integer.toHexString(val));
		}
		return strbuf.toString();
	}

	/**
	 * Deletes depth-first so each directory is empty when its own delete runs. A null or missing
	 * file is ignored.
	 */
	private static void deleteRecursive(File targetFile) {
		if (targetFile == null || !targetFile.exists()) {
			return;
		}
		if (targetFile.isDirectory()) {
			File[] files = targetFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteRecursive(files[i]);
			}
		}
		targetFile.delete();
	}

	/**
	 * Returns 14 when external storage is not mounted, 13 when fewer than needSize bytes are free,
	 * and 0 otherwise. For example, 4096-byte blocks with 1000 available give 4,096,000 bytes.
	 */
	public static int checkFreeSpace(long needSize) {
		if (!isExternalStorageMounted()) {
			return 14;
		}

		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalCount = stat.getAvailableBlocks();
		long availableBytes = blockSize * totalCount;

		if (availableBytes < needSize) {
			return 13;
		} else {
			return 0;
		}
	}

	@SuppressWarnings("deprecation")
	public static String getExternalStoragePath() {
		String res = "";
		String sDcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		res = sDcard + "/";
		return res;
	}

	public static String formatFiveDigits(int number) {
		DecimalFormat form = new DecimalFormat("00000");
		return form.format(number);
	}

	public static String getFormattedNow(String pattern) {
		// An empty pattern gets formatDate's default layout.
		long nCurTime = System.currentTimeMillis();
		return formatDate(pattern, nCurTime);
	}

	@SuppressLint("TrulyRandom")
	public static String encryptDes(String origin, String strSalt) {
		String res = null;
		byte[] iv = new byte[]{};
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		SecretKeySpec keySpec = new SecretKeySpec(strSalt.getBytes(), "DES");

		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return res;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return res;
		}

		try {
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return res;
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			return res;
		}

		try {
			byte[] encrypted = cipher.doFinal(origin.getBytes());
			res = String.valueOf(ByteEncoder.encode(encrypted));
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Takes a 1-based month and returns its English name; any other value gives "".
	 */
	public static String getMonthName(int month) {
		String name = "";

		switch ( month ) {
		case 1:
			name = "January";
			break;
		case 2:
			name = "February";
			break;
		case 3:
			name = "March";
			break;
		case 4:
			name = "April";
			break;
		case 5:
			name = "May";
			break;
		case 6:
			name = "June";
			break;
		case 7:
			name = "July";
			break;
		case 8:
			name = "August";
			break;
		case 9:
			name = "September";
			break;
		case 10:
			name = "October";
			break;
		case 11:
			name = "November";
			break;
		case 12:
			name = "December";
			break;
		default:
			name = "";
			break;
		}
		return name;
	}

	/**
	 * Mirror of encryptDes with the same algorithm string, so the same strSalt is needed. Returns
	 * null when decoding, setup or decryption fails. The plaintext is rebuilt with the platform
	 * default charset.
	 */
	public static String decryptDes(String origin, String strSalt) {
		String res = null;

		byte[] encrypted;
		try {
			encrypted = ByteEncoder.decode(origin);
		} catch (Exception e1) {
			return res;
		}
		byte[] iv = new byte[] { };
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		SecretKeySpec keySpec = new SecretKeySpec(strSalt.getBytes(), "DES");

		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return res;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return res;
		}

		try {
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return res;
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			return res;
		}

		byte[] bDecrypted = null;
		try {
			bDecrypted = cipher.doFinal(encrypted);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			return res;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			return res;
		}
		res = new String(bDecrypted);
		return res;
	}

	/**
	 * Date.parse is a lenient parser. When it fails, the calendar keeps the current time, so a
	 * caller cannot tell an unparsable string from the present.
	 */
	public static Calendar parseCalendar(String dateString) {
		long dateValue;
		Calendar calCurrent = Calendar.getInstance();
		try {
			dateValue = Date.parse(dateString);
			calCurrent.setTimeInMillis(dateValue);
		} catch (Exception e) {
		}
		return calCurrent;
	}

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Throttle shared by all callers through the static stamp. With interval 60000, a true at time
	 * t is followed by false at t+30s and true again at t+60s. Only a true result moves the stamp.
	 */
	public static boolean isIntervalElapsed(long interval) {
		long now = System.currentTimeMillis();
		if (now - lastCheckTime < interval) {
			return false;
		} else {
			lastCheckTime = now;
			return true;
		}
	}

	/**
	 * totalCount is a double, so the division is floating point. For example, 250 free blocks of
	 * 1000 give 25.0, which returns 13 for freePercent 30. The other return values match
	 * checkFreeSpace.
	 */
	public static int checkStoragePercent(int freePercent) {
		if (!isExternalStorageMounted()) {
			return 14;
		}

		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		double totalCount = stat.getBlockCount();
		long availableCount = stat.getAvailableBlocks();
		double availablePercent = (availableCount / totalCount) * 100;
		if (availablePercent < freePercent) {
			return 13;
		} else {
			return 0;
		}
	}

	/**
	 * Loads the configuration once under the OfflineService class lock. If load returns null, the
	 * next call tries again.
	 */
	public static OfflineConfig getInstance() {
		synchronized (OfflineService.class)
		{
			if (instance == null) {
				instance = OfflineConfig.load();
			}
			return instance;
		}
	}

	/**
	 * Removes dirPath only when it is a directory with no entries; anything else is left alone.
	 */
	public static void deleteIfEmptyDir(String dirPath) {
		File file = new File(dirPath);
		if ((file.isDirectory()) && (file.listFiles().length <= 0)) {
			file.delete();
		}
	}

	/**
	 * The AES key is the first 16 characters of strSalt's hex digest, or the whole digest if
	 * shorter, taken as bytes. The raw ciphertext bytes are returned. Every listed cipher
	 * exception is swallowed and gives null.
	 */
	public static byte[] encryptAes(String origin, String strSalt) {
		byte[] encrypted = null;

		String saltSource = digestHex(strSalt);
		String keyString;
		if (saltSource.length() > 16) {
			keyString = saltSource.substring(0,16);
		} else {
			keyString = saltSource;
		}

		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyString.getBytes(), "AES"), new IvParameterSpec("".getBytes()));
			encrypted = cipher.doFinal(origin.getBytes());
			String res = String.valueOf(ByteEncoder.encode(encrypted));
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (InvalidKeyException e) {
		} catch (InvalidAlgorithmParameterException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		}
		return encrypted;
	}

	@SuppressLint("NewApi")
	public static String getLocalIpAddress() {
		String strWifiAddress = "";
		String strOtherAddress = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (intf.getName().equals("wlan0")) {
					// the wlan interface's second address is used
					List<InterfaceAddress> interfaceAddresses = intf.getInterfaceAddresses();
					if (interfaceAddresses.size() >= 2) {
						strWifiAddress = interfaceAddresses.get(1).getAddress().getHostAddress();
					}
				} else {
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
							strOtherAddress = inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
			return "";
		}

		if (!"".equals(strWifiAddress)) {
			return strWifiAddress;
		} else if (!"".equals(strOtherAddress)) {
			return strOtherAddress;
		} else {
			return "";
		}
	}

	/**
	 * HTTP 401 and 403 leave the time unchanged. Otherwise, when the carrier flag is set and a
	 * config exists, the last update time is set to now plus getStatus() hours. A status of 2 adds
	 * 7,200,000 ms. The 60L literals keep the product in long arithmetic.
	 */
	public static void extendExpiry(int httpCode) {
		if (httpCode == 401 || httpCode == 403) {
			return;
		}
		if (CarrierSettings.supportsLargeFiles && CommonUtils.getInstance() != null) {
			CommonUtils.getInstance().setLastUpdateTime(System.currentTimeMillis() + CommonUtils.getInstance().getStatus() * 60L * 60L * 1000L);
		}
	}

	/**
	 * Ignores null, empty or missing paths. Delete failures are not reported.
	 */
	public static void deleteFile(String filePath) {
		if (filePath == null || "".equals(filePath)) {
			return;
		}
		try {
			File file = new File(filePath);
			if (file != null && file.exists()) {
				file.delete();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The output stream is opened only after the input opens, so a missing source leaves the
	 * destination untouched. Closing each stream also closes its channel. A close on a stream that
	 * never opened throws into the empty catch.
	 */
	public static void copyFile(String srcFile, String dstFile) {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(srcFile);
			outputStream = new FileOutputStream(dstFile);
			FileChannel inChannel = inputStream.getChannel();
			FileChannel outChannel = outputStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		}
	}

	public static String buildDatedChatPath(String buddyUpnpRoot, String baseDirWithUserId) {
		// Same base as buildChatPath, ending in a year/month folder from getDateString(false).
		return buddyUpnpRoot + baseDirWithUserId + "/.CHAT." + "/" + CommonUtils.getDateString(false);
	}

	public static void deleteContents(String sTargetDir) {
		// Empties the folder but keeps the folder itself.
		deleteFolder(sTargetDir, false);
	}

	// removes up to three empty parent folders of the given path
	public static void deleteEmptyParents(String filePath) {
		if (filePath == null || "".equals(filePath)) {
			return;
		}
		// Starts at the file's parent. Given "/a/b/c/f.txt" with c and b empty, it deletes c, then
		// b, then stops at a if a still has entries.
		String curPath = filePath.substring(0,filePath.lastIndexOf("/"));
		for (int i = 0; i < 3; i++) {
			File dir = new File(curPath);
			if (dir.exists() && dir.isDirectory() && (dir.listFiles().length <= 0)) {
				dir.delete();
				curPath = curPath.substring(0,curPath.lastIndexOf("/"));
			} else {
				break;
			}
		}
	}

	/**
	 * Null or empty input counts as valid. Any other value must match the whole pattern, because
	 * matches() rather than find() is used.
	 */
	public static boolean isEmptyOrMatchingPattern(String value){
		boolean res = true;
		if (value != null && !"".equals(value)) {
			Pattern pattern;
			Matcher matcher;
			pattern = Pattern.compile("");
			matcher = pattern.matcher(value);
			res = matcher.matches();
		}
		return res;
	}

	/**
	 * true when the value fails the pattern or is not four parts of 0-255
	 */
	public static boolean isInvalidIp(String sIP){
		boolean res = true;
		// When the carrier setting is off, every value is reported valid.
		if (!CarrierSettings.supportsAccess()) {
			return false;
		}
		Pattern pattern;
		Matcher matcher;
		pattern = Pattern.compile("");
		matcher = pattern.matcher(sIP);
		res = !(matcher.matches());

		if(!res) {
			String sSplitOne[] = sIP.split("\\.");
			if (sSplitOne.length != 4) {
				res = true;
			} else {
				int ipPart = 0;
				for(int i = 0; i < sSplitOne.length; i++) {
					ipPart = Integer.valueOf(sSplitOne[i]);
					if (ipPart < 0 || ipPart > 255) {
						res = true;
						break;
					}
				}
			}
		}
		return res;
	}

	public static String encodePath(String path) {
		String res = path;
		try {
			// Percent-encodes a path that may carry a query using commons-httpclient, then also
			// encodes '$'. On a URIException the input is returned unchanged.
			res = URIUtil.encodePathQuery(path).replace("$", "%24");
		} catch (URIException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String urlEncode(String url) {
		String res = url;
		try {
			res = URLEncoder.encode(url, "UTF-8");
			res = res.replace("*", "");
			res = res.replace("", "~");
			// URLEncoder produces form encoding, where spaces become '+'. Mapping '+' to %20 gives
			// path-style output: "a b" becomes "a%20b".
			res = res.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String urlDecode(String url) {
		String res = url;
		try {
			// A '+' decodes to a space. Malformed percent sequences raise
			// IllegalArgumentException, and the input is then returned unchanged.
			res = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String getFileExtension(String fileName) {
		String res = "";
		boolean needSuffix = false;
		if(FileTypes.hasMarker(fileName)) {
			fileName = fileName.replace("", "");
			needSuffix = true;
		}
		// The extension runs from the last dot and includes it: "a.tar.gz" gives ".gz", and a name
		// with no dot gives "".
		int dotPos = fileName.lastIndexOf(".");
		if (dotPos != -1) {
			res = fileName.substring(dotPos);
			if (needSuffix) {
				res += "";
			}
		}
		return res;
	}

	/**
	 * Appends to dummyFileName a hex digest of a random UUID, the current time and a fixed string,
	 * so two calls in the same second still differ.
	 */
	public static String buildUniqueName(String dummyFileName) {
		String uuid = UUID.randomUUID().toString();
		String nowStr = getFormattedNow("");
		String digest = digestHex(uuid + nowStr + "KeepDataClient");
		return dummyFileName + digest;
	}

	public static boolean isCacheFile(String filePath) {
		// Needs a non-null AppBean. The check is a plain string prefix test against the offline
		// path, and names ending in ".item" are excluded.
		return OfflineService.getAppBean() != null && filePath.startsWith(OfflineService.getAppBean().getOfflinePath()) && !filePath.endsWith(".item");
	}

	/**
	 * Returns 0 for null or an unmatched name. reformatDateString passes the result straight to
	 * Calendar.set.
	 */
	private static int parseMonth(String srcMonth) {
		int month = 0;
		if(srcMonth != null && !(srcMonth.equalsIgnoreCase(""))) {
			if(srcMonth.equalsIgnoreCase("")) {
				month = 1;
			} else if(srcMonth.equalsIgnoreCase("")) {
				month = 2;
			} else if(srcMonth.equalsIgnoreCase("")){
				month = 3;
			} else if(srcMonth.equalsIgnoreCase("may")) {
				month = 4;
			} else if(srcMonth.equalsIgnoreCase("")) {
				month = 5;
			} else if(srcMonth.equalsIgnoreCase("")) {
				month = 6;
			} else if(srcMonth.equalsIgnoreCase("")) {
				month = 7;
			} else if(srcMonth.equalsIgnoreCase("")) {
				month = 8;
			} else if(srcMonth.equalsIgnoreCase("")) {
				month = 9;
			} else if(srcMonth.equalsIgnoreCase("")) {
				month = 10;
			} else if(srcMonth.equalsIgnoreCase("dec")) {
				month = 11;
			}
		}
		return month;
	}

	/**
	 * Hashes the platform-default-charset bytes of strPlain and renders the digest in lowercase
	 * hex through bytesToHexLower. Returns "" when the algorithm is unavailable.
	 */
	private static String digestHex(String strPlain) {
		byte[] bytes = strPlain.getBytes();
		String res = "";
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("");
			digest.reset();
			digest.update(bytes);
			res = bytesToHexLower(digest.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		return res;
	}
}
