/*
 * Splits a file on disk or an in-memory byte array into chunks of at most 1 MB, and computes an
 * MD5 hex digest of the whole content when constructed. Callers read in sequence: hasMoreChunks,
 * which also resizes chunkSize for the final piece, then readChunk, which reads chunkSize bytes at
 * offset and advances offset. setOffset lets a caller start from another position.
 * getLastModifiedText formats the modification time in GMT.
 */
package asia.proxure.shareserver;

import asia.proxure.keepdata.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ChunkedFile {

	private long length;
	private long lastModified;
	private String name;
	private long offset;
	private int chunkSize;
	private int maxChunkSize;
	private File file;
	private byte[] data;
	private String md5;

	public ChunkedFile(String filePath) {
		length = 0;
		lastModified = 0;
		name = "";
		offset = 0;
		chunkSize = 0;
		maxChunkSize = 1048576; // default 1MB
		file = null;
		data = null;
		try {
			file = new File(filePath);
			lastModified = file.lastModified();
			length = file.length();
			name = file.getName();
			maxChunkSize = 1048576;
			offset = 0;
			// Content smaller than the maximum forms a single chunk of its own length, so a
			// 300-byte file gives chunkSize 300 and an empty one gives 0.
			if (maxChunkSize > length) {
				chunkSize = (int)length;
			} else {
				chunkSize = maxChunkSize;
			}
			md5 = computeMd5();
		} catch (Exception ex) {
			throw sneakyThrow(new Exception(ex));
		}
	}

	/**
	 * file stays null, so computeMd5 digests inData directly.
	 */
	public ChunkedFile(byte[] inData) {
		data = inData;
		lastModified = System.currentTimeMillis();
		length = data.length;
		maxChunkSize = 1048576;
		offset = 0;
		if (maxChunkSize > length) {
			chunkSize = (int)length;
		} else {
			chunkSize = maxChunkSize;
		}
	    md5 = computeMd5();
	}

	/**
	 * Digests the file in 512 KB reads, or the byte array in one call; any failure returns null
	 * instead of throwing, so getMd5 can return null.
	 */
	private String computeMd5() {
		String md5Str = null;
		FileInputStream inStream;
		int read;
		MessageDigest md = null;
		int blockSize = 524288; // read the file in 512KB blocks
		byte buf[] = new byte[blockSize];
		try {
			md = MessageDigest.getInstance("MD5");
			if (file != null) {
				inStream = new FileInputStream(file);
			    while ((read = inStream.read(buf)) > 0){
			        md.update(buf, 0, read);
			    }
			    inStream.close();
			} else if (data != null) {
				md.update(data);
			}
			md5Str = CommonUtils.bytesToHexLower(md.digest());
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
		} catch (NoSuchAlgorithmException ex) {
		} catch (Exception ex) {
		}
		return md5Str;
	}

	public String getLengthText() {
		return Long.toString(length);
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getLength() {
		return length;
	}

	public String getLastModifiedText() {
		// The pattern with the English locale gives HTTP-style date text, and the zone is forced
		// to GMT so the output does not depend on the device's zone.
		SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String dateStr = sdf.format(lastModified);
		// If the zone name comes out with an offset, the text from the plus sign onward is
		// dropped.
		if (dateStr.indexOf("+") != -1) {
			dateStr = dateStr.substring(0, dateStr.indexOf("+"));
		}
		return dateStr;
	}

	public long getOffset() {
		return offset;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	/**
	 * Reads chunkSize bytes starting at offset, then adds chunkSize to offset. It depends on
	 * hasMoreChunks having just trimmed chunkSize for the last piece; failures are rethrown
	 * unchecked.
	 */
	public byte[] readChunk() {
		byte[] chunkData = new byte[chunkSize];
		try {

			if (file != null) {
				try {
					RandomAccessFile raf = new RandomAccessFile(file, "r");
					raf.seek(offset);
					raf.read(chunkData);
					raf.close();
				} catch (FileNotFoundException ex) {
					throw new Exception(ex);
				} catch (IOException ex) {
					throw new Exception(ex);
				}
				offset = offset + chunkSize;
			} else {
				System.arraycopy(data, (int)offset, chunkData, 0, chunkSize);
				offset = offset + chunkSize;
			}

		} catch (Exception ex) {
			throw sneakyThrow(ex);
		}
		return chunkData;
	}

	/**
	 * Returns false once offset reaches length; otherwise it sets chunkSize to the smaller of 1 MB
	 * and the bytes left. Example: for length 2,621,440 the chunks are 1,048,576, 1,048,576 and
	 * 524,288, and then it returns false.
	 */
	public boolean hasMoreChunks() {
		boolean hasMoreChunks = true;
		if (offset >= length) {
			hasMoreChunks = false;
		} else {
			if (offset + maxChunkSize > length) {
				chunkSize = (int)(length - offset);
			} else {
				chunkSize = maxChunkSize;
			}
		}
		return hasMoreChunks;
	}

	public String getMd5() {
		return md5;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
