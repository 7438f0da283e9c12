package asia.proxure.keepdata.util;

import android.util.Base64;

/**
 * Base64 の符号化・復号 (標準 Base64、改行なし). 処理は android.util.Base64 に任せる.
 */
public class ByteEncoder {

	/**
	 * バイト列を Base64 の文字列 (改行なし) に符号化します.
	 * @param in 符号化するバイト列
	 * @return Base64 の文字
	 */
	public static char[] encode(byte[] in) {
		// NO_WRAP leaves out the line breaks DEFAULT would add every 76 characters.
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	/**
	 * Base64 の文字列をバイト列に復号します.
	 * @param encoded Base64 の文字列
	 * @return 復号したバイト列
	 * @throws IllegalArgumentException android.util.Base64 が復号できない場合
	 */
	public static byte[] decode(String encoded) {
		// DEFAULT decoding accepts wrapped and unwrapped input alike.
		return Base64.decode(encoded, Base64.DEFAULT);
	}
}
