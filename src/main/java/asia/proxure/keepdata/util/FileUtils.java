/*
 * Reads and writes whole files on local storage. Writes go through writeTextFileChecked, which
 * reports outcomes as integer codes instead of exceptions. readTextFile reads in 100 KB chunks,
 * guesses the encoding from the first 1024 bytes with universalchardet and turns CRLF into LF.
 * readFile returns the bytes as default-charset text and rethrows any failure unchecked.
 */
package asia.proxure.keepdata.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * ファイル操作関係メソッド集約ユーティリティクラス.
 */
public class FileUtils {
	
	/**
	 * テキストファイルを出力します
	 * 
	 * @param outputDirPath
	 * @param outputFileName
	 * @param body
	 * @return 0=正常、14=外部ストレージが存在しない、-1=その他エラー
	 */
	public static int writeTextFile(String outputDirPath, String outputFileName, String body) {
		// Always overwrites an existing file.
		return writeTextFileChecked(outputDirPath, outputFileName, body, true);
	}

	/**
	 * テキストファイルを出力します
	 * 
	 * @param outputDirPath
	 * @param outputFileName
	 * @param body
	 * @param overwrite
	 * @return 0=正常、14=外部ストレージが存在しない、409＝既存ファイルが存在する、-1=その他エラー
	 */
	public static int writeTextFileChecked(String outputDirPath, String outputFileName, String body, boolean overwrite) {
		int result = 0;

		if (!CommonUtils.isExternalStorageMounted()) {
			result = 14;
		} else {
			// With overwrite false, an existing file at this path gives 409 and is left untouched.
			File	outputFile = new File(outputDirPath + "/" + outputFileName);

			// ファイルが存在する場合の Overwrite チェック.
			if (overwrite || !outputFile.exists()) {
				FileOutputStream	out = null;
				
				try {

					// 出力フォルダの存在チェックと作成.
					File	outputDir = new File(outputDirPath);
					// If the folders cannot be created, opening the stream throws and the result
					// becomes -1.
					if (!outputDir.exists()) {
						outputDir.mkdirs();
					}
					// ファイル出力.
					out = new FileOutputStream(outputDirPath + "/" + outputFileName);
					// Written in the platform default charset, replacing any earlier content.
					out.write(body.getBytes());
				} catch (Exception e) {
					result = -1;
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
					}
				}
			} else {
				// 既存ファイルが存在する場合
				result = 409;
			}
		}
		
		return result;
	}

	/**
	 * ファイルの文字符号を自動判定.
	 * 
	 * @param aBuf
	 * @return 文字符号の判定結果
	 */
	private static String detectCharset(final byte[] aBuf)
	{
		org.mozilla.universalchardet.UniversalDetector detector = new org.mozilla.universalchardet.UniversalDetector(null);

		// 判定には先頭 1024 byte までを渡す
		if (aBuf.length > 1024) {
			detector.handleData(aBuf, 0, 1024);
		} else {
			detector.handleData(aBuf, 0, aBuf.length);
		}

		// データの終了を通知
		detector.dataEnd();

		// 判定結果を取得
		String charsetResult = detector.getDetectedCharset();

		// 判定器をリセットする。
		detector.reset();

		// Null when the detector cannot decide; readTextFile then decodes with the platform
		// default charset.
		return charsetResult;
	}

	/**
	 * 指定されたファイルの容量が300KBを超えているかチェック.
	 * @param path
	 * @return 300KB を超えている true
	 */
	public static boolean isLargeFile(String path) {
		try {
			File textFile = new File(path);
			// 307200 is 300 × 1024 bytes. A missing file has length 0 and counts as not large; any
			// exception counts as large.
			if (textFile.length() > 307200L) { 
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * テキストファイルを読み込みます.
	 * @param path
	 * @return String
	 */
	public static String readTextFile(String path) {
		String	body = "";
		
		byte[] buf = new byte[0];	// 文字符号判定用バッファ.

		try {
			File textFile = new File(path);

			// ファイルサイズを取得.
			long	fileLength = textFile.length();
			FileInputStream io = new FileInputStream(path);

			// The chunk count rounds up: 250000 bytes gives 2 full 102400-byte chunks plus 1 for
			// the 45200 left over, so cnt = 3.
			int		cnt = (int)fileLength / 102400;
			if (fileLength % 102400L > 0) {
				cnt ++;
			}

			int		size = 102400;

			for(int x = 0; x < cnt; x++) {
				// Files shorter than 102400 bytes are read in one chunk of their exact length;
				// larger files request 102400 bytes per chunk.
				if (fileLength < 102400) {
					// ファイルがバッファより小さい場合
					size = (int)fileLength; 
				} else {
					size = 102400;
				}

				// 文字コード判定用にバイトの配列に保持する
				byte[] buffer = new byte[size];

				int len = io.read(buffer, 0, size);

				// The count returned by read is passed along with the chunk, so only the bytes
				// read are accumulated.
				buf = CommonUtils.appendBytes(buf, buffer, len);
			}
			String encodeName = detectCharset(buf);
			// A Shift_JIS result is decoded as MS932, the Windows superset of Shift_JIS; every
			// other result, null included, uses the platform default charset.
			if ("SHIFT_JIS".equals(encodeName)) {	// ファイルがShift-JISの場合
				body = new String(buf, "MS932");				
			} else {
				body = new String(buf);							
			}

			body = body.replace("\r\n", "\n");
			io.close();

		} catch (Exception e){
			// ファイル未取得.
			e.printStackTrace();
			// Any failure, including a missing file, gives an empty string.
			body = "";
		}

		return body;
	}

	/**
	 * 指定されたファイルを読み込みます.
	 * 
	 * @param path 読み込むファイルのパス
	 * @return ファイルの内容
	 */
	public static String readFile(String path)
	{
		try 
		{
			File readFile = new File(path);

			FileInputStream inputStream = new FileInputStream(path);

			// Sized from File.length and filled by a single read call.
			byte[] buffer = new byte[(int)readFile.length()];
			inputStream.read(buffer);
			inputStream.close();

			String resultStr = new String(buffer);

			return resultStr;
		}
		catch (Exception e)
		{
			// 検査例外もそのまま呼び出し元へ投げる
			throw FileUtils.<RuntimeException>rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T, inferred as RuntimeException at the call site, lets checked
		// exceptions such as FileNotFoundException pass through undeclared and unwrapped; the
		// return type only lets callers write throw.
		throw (T) thrown;
	}

}
