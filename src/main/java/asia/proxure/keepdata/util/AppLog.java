package asia.proxure.keepdata.util;

import android.util.Log;

import java.io.FileOutputStream;

/**
 * ログを吐き出すクラス.
 */
public class AppLog {

	/* デバッグログ出力のON・OFF */
	private static boolean debugEnabled = false;
	/* エラーログ出力のON・OFF */
	private static boolean errorEnabled = false;
	
	/* ログのバッファ */
	private static StringBuffer logBuffer = null;

	/**
	 * バッファされたログを書き出します。
	 */
	public static void flushLog() {
		
		// Nothing is written unless a buffer was installed with setLogBuffer, which only happens
		// while debug is enabled.
		if (logBuffer == null) {
			return;
		}
		
		/* SDカードが使用可能でない場合 */
		if (!CommonUtils.isExternalStorageMounted()) {
			return;
		}
		
		String	outputPath;
		
		// One file per day: output is appended to log_yyyyMMdd.txt under the "AppNow!" folder on
		// external storage.
		outputPath = CommonUtils.getExternalStoragePath() +
					"AppNow!" + "/log_" +
					CommonUtils.getFormattedNow("yyyyMMdd") + 
					".txt";
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outputPath, true);
			
			logBuffer.append("\n\n");
			out.write(logBuffer.toString().getBytes());
			
			out.close();
			
			logBuffer = null;
			
		} catch(Exception e) {
			// On a write failure the buffered text is dropped, not kept for a later retry.
			logBuffer = null;
			try {
				out.close();
			} catch(Exception fileE) {
				fileE.printStackTrace();
			}
		}
	}

	/**
	 * ログをバッファに追加します。<br/>
	 * バッファがセットされている時のみ追加されます。
	 *
	 * @param msg ログメッセージ
	 */
	public static void appendLog(String msg) {
		if (logBuffer != null) {
			logBuffer.append(msg);
		}
	}

	/**
	 * エラーログを出力します。<br/>
	 * デバッグON時のみ出力されます。
	 * @param TAG 識別タグ
	 * @param msg ログメッセージ
	 */
	public static void logError(String TAG, String msg) {
		// This goes through debugEnabled, not errorEnabled, so it is silent unless debug is on.
		if (debugEnabled) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * ログバッファをセットします。
	 * @param buffer ログバッファ
	 */
	public static void setLogBuffer(StringBuffer buffer) {
		// The buffer is ignored while debug is off, so enable debug before calling this.
		if (debugEnabled) {
			logBuffer = buffer;
		}
	}

	/**
	 * デバッグモードを設定します。
	 * @param value true:デバッグ有効 / false:デバッグ無効
	 */
	public static void setDebugEnabled(boolean value) {
		AppLog.debugEnabled = value;
	}

	/**
	 * エラーログを出力します。<br/>
	 * デバッグの設定に関わらず、エラーログ出力ON時のみ出力されます。
	 * @param TAG 識別タグ
	 * @param msg ログメッセージ
	 */
	public static void logErrorAlways(String TAG, String msg) {
		// errorEnabled has no setter here, so this is controlled only by its initial value.
		if (errorEnabled) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * 警告ログを出力します。<br/>
	 * デバッグON時のみ出力されます。
	 * @param TAG 識別タグ
	 * @param msg ログメッセージ
	 */
	public static void logWarning(String TAG, String msg) {
		if (debugEnabled) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * デバッグログ(デバッグレベル)を出力します。<br/>
	 * デバッグON時のみ出力されます。
	 * @param TAG 識別タグ
	 * @param msg ログメッセージ
	 */
	public static void logDebug(String TAG, String msg) {
		if (debugEnabled) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * デバッグログ(Verboseレベル)を出力します。<br/>
	 * デバッグON時のみ出力されます。
	 * @param TAG 識別タグ
	 * @param msg ログメッセージ
	 */
	public static void logVerbose(String TAG, String msg) {
		if (debugEnabled) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * デバッグログ(Infoレベル)を出力します。<br/>
	 * デバッグON時のみ出力されます。
	 * @param TAG 識別タグ
	 * @param msg ログメッセージ
	 */
	public static void logInfo(String TAG, String msg) {
		if (debugEnabled) {
			Log.i(TAG, msg);
		}
	}
}
