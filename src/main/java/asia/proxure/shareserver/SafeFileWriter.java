/*
 * Opens a file for writing and creates any missing parent folders first. When a cache file is
 * opened without append, an 8-byte stamp of the current time is written before any data. write
 * returns 0 on success, 14 when external storage is not mounted and -1 on other failures. If
 * opening fails, stream stays null.
 */
package asia.proxure.shareserver;

import java.io.File;
import java.io.FileOutputStream;

import asia.proxure.keepdata.util.CommonUtils;

public class SafeFileWriter
{
	private FileOutputStream stream = null;

	public SafeFileWriter(final String path, final boolean append)
	{
		boolean isCache = CommonUtils.isCacheFile(path);
		try
		{
			// The path must contain "/". Otherwise substring throws, and the catch below leaves
			// stream null.
			String folder = path.substring(0, path.lastIndexOf("/"));

			File dstDir = new File(folder);

			if (!dstDir.exists())
			{
				dstDir.mkdirs();
			}

			stream = new FileOutputStream(path, append);
			if (isCache && !append)
			{
				byte[] buf = new byte[8];
				long stamp = System.currentTimeMillis();
				CommonUtils.longToBytes(buf, stamp);
				stream.write(buf);
			}
		}
		catch (Exception ex)
		{
			stream = null;
		}
	}

	public int write(final byte[] buffer)
	{
		if (!CommonUtils.isExternalStorageMounted())
		{
			// 14: storage not available
			return 14;
		}

		try
		{
			stream.write(buffer);
			return 0;
		}
		catch (Exception ex)
		{
			close();

			if (!CommonUtils.isExternalStorageMounted())
			{
				return 14;
			}

			return -1;
		}
	}

	public void close()
	{
		try
		{
			stream.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
