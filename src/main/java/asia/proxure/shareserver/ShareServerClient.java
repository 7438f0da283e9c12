/*
 * Wraps the share server's HTTP API for files, folders, memos, chat, schedules, phone book, logs,
 * locks, links and push-token registration. Each call picks a header set from the path prefix,
 * makes one ShareHttpClient request, and hands the response body to ShareResponseParser. Failures
 * come back as codes in the result object, or as the int result. Uploads run in order: uploadFile
 * asks getFileOffset for the stored offset, then loops uploadWithRetry per chunk, which backs off
 * and resumes on a 416 reply. The static cancelled flag, statusCode and retryCount are shared
 * state that calls read and reset.
 */
package asia.proxure.shareserver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import asia.proxure.keepdata.HandlerRegistry;
import asia.proxure.keepdata.OfflineService;
import asia.proxure.keepdata.db.CallLogEntry;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.db.UploadThread;
import asia.proxure.keepdata.util.AppLog;
import asia.proxure.keepdata.util.CarrierSettings;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileUtils;
import asia.proxure.keepdata.util.PrefStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Client for the share server's HTTP API. Most methods reset statusCode, build a header map, make
 * one request, and turn a thrown exception into a code through parseErrorCode; 0 means success.
 */
public class ShareServerClient extends ShareServerBase {
	/**
	 * Static, so every instance shares it. fetchContent, streamCsv, searchFolder and listAcl clear
	 * it before their request; fetchContent, downloadFile, searchFolder, requestThumbnail and
	 * listAcl read it after the transfer and report code 8 when it is set.
	 */
	public static boolean cancelled = false;
	/**
	 * Static; downloadFile sets it to the requested total length when a 304 reply arrives for
	 * treatmentKey 5 and a camera handler exists, just before messaging that handler.
	 */
	public static long cachedTime = 0L;
	/**
	 * Counts 416 retries of the current chunk and picks the back-off delay; uploadFile zeroes it
	 * before each chunk and uploadWithRetry increments it.
	 */
	private int retryCount = 0;

	/**
	 * The context given here is what the methods later use for PrefStore, StorageManager and the
	 * app files directory.
	 */
	public ShareServerClient(Context context) {
		super(context);
	}

	/**
	 * Sends one chunk of the file and returns 0 on success or a parsed error code. A
	 * "416::<offset>" failure moves the chunk to the offset the server reports, waits, and calls
	 * this method again. The result of that inner call is returned.
	 */
	private int uploadWithRetry(ChunkedFile chunk, String uploadType, String permission, String path, boolean post) {
		try {
			HashMap header = new HashMap();
			statusCode = 0;
			// Memo file paths get the "2.0" header set and chat plain paths "2.1"; any other path
			// gets the default headers.
			if (path.startsWith("/MEMOFILE"))
				addHeaders(header, "2.0");
			else if (path.startsWith("/CHATPLAIN"))
				addHeaders(header, "2.1");
			else
				addDefaultHeaders(header);
			header.put("x-pps-app-type", "file");
			// Owner and creation date go only with a POST, that is when uploadFile was called with
			// create set; a PUT carries only the author and modify fields below.
			if (post) {
				header.put("x-pps-ownername", CommonUtils.encodePath(CarrierSettings.getFontPath()));
				header.put("x-pps-owner", CarrierSettings.getFontName());
				header.put("x-pps-creationdate", chunk.getLastModifiedText());
			}
			header.put("x-pps-authorname", CommonUtils.encodePath(CarrierSettings.getFontPath()));
			header.put("x-pps-modifydate", chunk.getLastModifiedText());
			header.put("x-pps-author", CarrierSettings.getFontName());
			header.put("x-pps-uptype", uploadType);
			header.put("x-pps-editpermission", permission);
			// An empty file sends no write-range header at all.
			if (chunk.getLength() > 0L) {
				long offset = chunk.getOffset();
				// The write range is inclusive at both ends and is capped at getLength() - 1.
				// For example, offset 1048576 with
				// chunk size 1048576 and a length of 1500000 gives "1048576-1499999".
				long end = (offset + chunk.getChunkSize()) - 1L;
				if (end > chunk.getLength() - 1L)
					end = chunk.getLength() - 1L;
				header.put("x-pps-file-write-range", new StringBuilder(String.valueOf(offset)).append("-").append(end).toString());
			}
			// The transfer mode 4 is passed to both calls; the request body is whatever readChunk
			// returns for the chunk's current offset.
			if (post)
				ShareHttpClient.postRequest(baseUrl, path, chunk.readChunk(), header, 4);
			else
				ShareHttpClient.putRequest(baseUrl, path, chunk.readChunk(), header, 4);
			// Progress is offset divided by total length, published through UploadThread.progress
			// and signalled with a message whose what is -1.
			if (asia.proxure.keepdata.db.UploadThread.getCallbackHandler() != null) {
				UploadThread.progress = (float) chunk.getOffset() / (float) chunk.getLength();
				Message message = new Message();
				message.what = -1;
				asia.proxure.keepdata.db.UploadThread.getCallbackHandler().sendMessage(message);
				AppLog.logInfo("CommCoreSubUser.class", (new StringBuilder("ProgressHandler:")).append(UploadThread.progress).toString());
			}
		} catch (Exception e) {
			if (e.getMessage().startsWith("416::")) {
				// the server reports the offset it already holds; resume from there after a back-off
				long lastPoint = e.getMessage().lastIndexOf("::");
				// The digits after the last "::" become the new offset, for example "416::2097152"
				// gives 2097152; Integer.parseInt limits the value to the int range.
				long offset = Integer.parseInt(e.getMessage().substring((int) lastPoint + 2));
				chunk.setOffset(offset);
				if (asia.proxure.keepdata.db.UploadThread.getCallbackHandler() != null) {
					UploadThread.progress = (float) chunk.getOffset() / (float) chunk.getLength();
					Message message1 = new Message();
					message1.what = -1;
					asia.proxure.keepdata.db.UploadThread.getCallbackHandler().sendMessage(message1);
				}
				try {
					retryCount++;
					// Back-off grows with retryCount: 1 waits 5000 ms, 2 waits 120000, 3 waits
					// 240000, 4 waits 480000, 5 waits 960000, and 6 or more waits 0x1d4c00 ms
					// (1920000, the next doubling).
					int delay;
					if (retryCount <= 1)
						delay = 5000;
					else if (retryCount <= 5)
						delay = 60000 * (int) Math.pow(2D, retryCount - 1);
					else
						delay = 0x1d4c00;
					Thread.sleep(delay);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// retryCount is not reset on this path, so each further 416 for the same chunk
				// waits longer. The recursion ends when a send succeeds or fails with any other
				// error.
				return uploadWithRetry(chunk, uploadType, permission, path, post);
			} else {
				// Any other failure is mapped to a code without retrying; a null exception message
				// would throw here rather than return.
				return parseErrorCode(e.getMessage());
			}
		}
		return 0;
	}

	/**
	 * Shared GET used for listings and object info. It returns a ShareState holding either parsed
	 * items or a position code. The size argument is passed to getBytes as the transfer mode and
	 * also gates the last-access header. Errors become the parsed code and a cancel becomes 8.
	 */
	private ShareState fetchContent(String path, String type, int size, boolean csvOutput) {
		ShareState state = new ShareState();
		HashMap header = new HashMap();
		statusCode = 0;
		String target = path;
		// The CSV query is added only to the request target; the header choices below still test
		// the original path.
		if (csvOutput)
			target = (new StringBuilder(String.valueOf(target))).append("?output=csv").toString();
		if (path.startsWith("/MEMOCAT/.MEMO."))
			addHeaders(header, "2.0");
		else if (path.startsWith("/CHATROOM"))
			addHeaders(header, "2.1");
		else
			addDefaultHeaders(header);
		// x-pps-by-key is sent only for share-folder paths ending in one of the two root names.
		if (path.startsWith("/SHAREFOLDER") && (path.endsWith("sharefolder") || path.endsWith("sharefolder_confidential_distribution")))
			header.put("x-pps-by-key", "1");
		if (type != null)
			header.put("x-pps-request-type", type);
		PrefStore pref = new PrefStore(context);
		boolean hasAccessTime = false;

		// The stored chat last-access time goes out only for mode 10 and when it is non-empty;
		// hasAccessTime then tells the parser that the header was sent.
		if (!"".equals(pref.getChatLastAccessTime()) && size == 10) {
			hasAccessTime = true;
			header.put("x-pps-last-access-time", pref.getChatLastAccessTime());
		}

		ShareResponseParser parser;
		byte b[];
		String body;
		// Cleared before the request so that only a cancel raised during this transfer turns the
		// result into 8.
		cancelled = false;
		try {
			b = ShareHttpClient.getBytes(baseUrl, target, header, size);
			body = new String(b, "UTF-8");
			// Cancellation is checked only after the whole body has arrived; the bytes are then
			// discarded.
			if (cancelled) {
				state.setPosition(8);
				return state;
			}
		} catch (Exception e) {
			state.setPosition(parseErrorCode(e.getMessage()));
			return state;
		}
		parser = new ShareResponseParser();
		// CSV listings are parsed from the raw bytes, while other listings use the UTF-8 decoded
		// string.
		if (csvOutput) {
			state.setItems(parser.parseCsvFolderList(b));
		} else {
			state.setItems(parser.parseFolderList(body, hasAccessTime));
		}
		return state;
	}

	/**
	 * Asks the server how many bytes of the upload it already holds. Returns -1 when there is no
	 * body, the body cannot be parsed, or the request fails; a failed request leaves its error
	 * code in statusCode.
	 */
	private long getFileOffset(String path) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		if (path.startsWith("/MEMOFILE"))
			addHeaders(headers, "2.0");
		else if (path.startsWith("/CHATPLAIN"))
			addHeaders(headers, "2.1");
		else
			addDefaultHeaders(headers);

		headers.put("x-pps-app-type", "file");
		byte b[];
		String body;
		long offset;
		try {
			b = ShareHttpClient.getBytes(baseUrl, path, headers, 4);
			if (b == null)
				return -1L;
		} catch (Exception e) {
			parseErrorCode(e.getMessage());
			return -1L;
		}
		// The body is decoded with the platform default charset, unlike the UTF-8 decoding in the
		// listing methods.
		body = new String(b);
		offset = (new ShareResponseParser()).parseOffset(body);
		// A body the parser cannot read yields -1 and leaves statusCode untouched, so uploadFile
		// then returns -1.
		if (offset == -1L)
			return -1L;

		AppLog.logInfo("CommCoreSubUser.class", "offset=" + offset);
		return offset;
	}

	/**
	 * With put true the entry is updated by PUT at /PHONEBOOK/<keyId>; otherwise it is POSTed to
	 * /PHONEBOOK. Returns 0 or the parsed error code.
	 */
	public int savePhoneBookEntry(PhoneBookItem items, boolean put) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		String target;
		String content;
		try {
			content = items.toXml();
			if (put) {
				target = (new StringBuilder("/PHONEBOOK")).append("/").append(items.getKeyId()).toString();
				ShareHttpClient.putRequest(baseUrl, target, content.getBytes(), headers, 1);
			} else {
				ShareHttpClient.postRequest(baseUrl, "/PHONEBOOK", content.getBytes(), headers, 1);
			}
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * POSTs the event XML under /SCHEDULE/<year>/<month>/<day>/<toAmPm(beginHour)>. The date parts
	 * are used as the event returns them, with no padding, unlike saveScheduleAt and
	 * updateSchedule.
	 */
	public int saveSchedule(CalendarEvent entry) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("x-pps-app-type", "schedule");
		String target = (new StringBuilder("/SCHEDULE")).append("/").append(entry.getStartYear()).toString();
		target = (new StringBuilder(String.valueOf(target))).append("/").append(entry.getStartMonth()).toString();
		target = (new StringBuilder(String.valueOf(target))).append("/").append(entry.getStartDay()).toString();
		target = (new StringBuilder(String.valueOf(target))).append("/").append(toAmPm(entry.getBeginHour())).toString();
		try {
			String content = entry.toXml();
			ShareHttpClient.postRequest(baseUrl, target, content.getBytes(), headers, 1);
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * Same shape as savePhoneBookEntry: PUT at /PHONEBOOKGROUP/<groupId> when put is true, else
	 * POST to /PHONEBOOKGROUP.
	 */
	public int savePhoneBookGroup(FolderItem items, boolean put) {
		HashMap header = new HashMap();
		statusCode = 0;
		addDefaultHeaders(header);
		try {
			String xml = items.toXml();
			if (put) {
				String target = (new StringBuilder("/PHONEBOOKGROUP")).append("/").append(items.getGroupId()).toString();
				ShareHttpClient.putRequest(baseUrl, target, xml.getBytes(), header, 1);
			} else {
				ShareHttpClient.postRequest(baseUrl, "/PHONEBOOKGROUP", xml.getBytes(), header, 1);
			}
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * POSTs call-history XML to "/" + id using the caller's transfer mode. A fresh log buffer
	 * records the body before sending, or the error message on failure, and is flushed on both
	 * paths.
	 */
	public int sendHistory(String xml, String id, int type) {
		HashMap header = new HashMap();
		statusCode = 0;
		addDefaultHeaders(header);
		String target = "/" + id;
		try {
			AppLog.setLogBuffer(new StringBuffer());
			AppLog.appendLog((new StringBuilder(String.valueOf(CommonUtils.getFormattedNow("")))).append("\n●発・着信履歴登録(OK)：\n").append(xml).append("\n").toString());
			ShareHttpClient.postRequest(baseUrl, target, xml.getBytes(), header, type);
			AppLog.flushLog();
		} catch (Exception e) {
			AppLog.appendLog((new StringBuilder(String.valueOf(CommonUtils.getFormattedNow("")))).append("\n●発・着信履歴登録(NG):\n").append(e.getMessage()).toString());
			AppLog.flushLog();
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * Downloads in 1 MiB (0x100000) requests until every chunk succeeds, and only then records the
	 * file in the cache. A 304 reply means the cached copy stands and returns 0 without recaching.
	 * A cancel or stop returns 8, and other failures return the parsed code.
	 */
	public int downloadFile(String remotePath, String localPath, long totalLength, String modified, String applicationPath, String useKey, int treatmentKey) {
		StorageManager storage = new StorageManager(context);
		CallLogEntry file = storage.getCacheEntry(remotePath, applicationPath);
		int result = 0;
		statusCode = 0;
		if (remotePath.startsWith("/PDF") || remotePath.startsWith("/SHAREPDF"))
			totalLength = 0L;
		// Chunk count rounds up, and a zero length still makes one request. For example, 2500000
		// bytes gives 2 full chunks plus a 402848-byte remainder, so 3 requests; PDF paths force
		// the length to 0 and so get exactly one request.
		long chunkCount = totalLength / 0x100000L;
		if (totalLength == 0L || totalLength % 0x100000L > 0L)
			chunkCount++;
		int chunkNumber = 0;
		while ((long) chunkNumber < chunkCount) {
			HashMap headers = new HashMap();
			if (remotePath.startsWith("/MEMOFILE"))
				addHeaders(headers, "2.0");
			else if (remotePath.startsWith("/CHATPLAIN"))
				addHeaders(headers, "2.1");
			else
				addDefaultHeaders(headers);
			headers.put("x-pps-by-key", useKey);
			// Byte ranges are sent only when useKey is "1" and the path is not a PDF path. Chunk
			// 2, for example, asks for bytes=2097152-3145727, and the last range may run past the
			// file's end.
			if ("1".equals(useKey) && !remotePath.startsWith("/PDF") && !remotePath.startsWith("/SHAREPDF")) {
				long rangeStart = (long) chunkNumber * 0x100000L;
				headers.put("Range", (new StringBuilder("bytes=")).append(rangeStart).append("-").append((rangeStart + 0x100000L) - 1L).toString());
				headers.put("x-pps-timestamp", modified);
			}
			try {
				// When a cache entry exists and StorageManager allows caching this path, the
				// server is asked to reply 304 if unchanged, and the entry's type is written to
				// PrefStore through setPdfPageCount.
				if (file != null && storage.canCache(remotePath, file.getType())) {
					headers.put("If-Modified-Since", file.getFormattedDuration());
					(new PrefStore(context)).setPdfPageCount(file.getType());
				}
				// The last argument is true for every chunk after the first, so the helper knows
				// this is not the first piece of the file.
				result = ShareHttpClient.downloadFile((new StringBuilder(String.valueOf(baseUrl))).append(CommonUtils.encodePath(remotePath)).toString(), headers,
						treatmentKey, applicationPath, chunkNumber != 0);
				if (result == 0) {
					// Moves to the next chunk unless the static cancel flag is set, or the offline
					// service is restarting on destroy while treatmentKey is 6; either of those
					// makes the result 8.
					if (!cancelled && (!OfflineService.isRestartOnDestroy() || treatmentKey != 6)) {
						chunkNumber++;
						continue;
					}
					result = 8;
				}
			} catch (Exception e) {
				// 304: the cached copy is still current
				if (e.getMessage().startsWith("304::")) {
					// For treatmentKey 5 with a camera handler present, the total length is stored
					// in cachedTime and an empty message is sent before reporting success.
					if (HandlerRegistry.getCameraHandler() != null && treatmentKey == 5) {
						cachedTime = totalLength;
						Message message = new Message();
						HandlerRegistry.getCameraHandler().sendMessage(message);
					}
					result = 0;
				} else {
					result = parseErrorCode(e.getMessage());
				}
			}
			// Reached on any path that did not continue: a non-zero helper result, a cancel, a 304
			// or another failure. All of them stop the loop before the cache update.
			return result;
		}
		// The cache is updated only when a modified stamp was given; the last argument says
		// whether this is a new entry.
		if (modified != null)
			(new StorageManager(context)).cacheFile(remotePath, applicationPath, localPath, totalLength, modified, file == null);
		return 0;
	}

	/**
	 * Renames or moves a resource with a body-less PUT at newPath. The source path is sent in a
	 * folder-rename or move header depending on resourceType; any other type sends neither header.
	 */
	public int renameResource(String source, String resourceType, String newPath, int invokeKey) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		// Memo file and memo category paths use the "2.0" header set; chat paths are not treated
		// specially here.
		if (!source.startsWith("/MEMOFILE") && !source.startsWith("/MEMOCAT/.MEMO."))
			addDefaultHeaders(headers);
		else
			addHeaders(headers, "2.0");
		if ("folder".equals(resourceType))
			headers.put("x-pps-folder-rename-src", CommonUtils.encodePath(source));
		else if ("file".equals(resourceType))
			headers.put("x-pps-move-src", CommonUtils.encodePath(source));
		headers.put("x-pps-authorname", CommonUtils.encodePath(CarrierSettings.getFontPath()));
		headers.put("x-pps-modifydate", CommonUtils.getHttpDateNow());
		headers.put("x-pps-author", CarrierSettings.getFontName());
		headers.put("x-pps-uptype", "1");
		try {
			// newPath gets the source's top-level prefix when it lacks it. For example, source
			// "/FOLDER/a" and newPath "/b" give "/FOLDER/b". A source with none of the four
			// prefixes leaves the prefix empty, and newPath is used unchanged.
			String backupFailure = "";
			if (source.startsWith("/FOLDER"))
				backupFailure = "/FOLDER";
			else if (source.startsWith("/SHAREFOLDER"))
				backupFailure = "/SHAREFOLDER";
			else if (source.startsWith("/FILE"))
				backupFailure = "/FILE";
			else if (source.startsWith("/SHAREFILE"))
				backupFailure = "/SHAREFILE";

			if (!newPath.startsWith(backupFailure))
				newPath = (new StringBuilder(String.valueOf(backupFailure))).append(newPath).toString();
			ShareHttpClient.putRequest(baseUrl, newPath, null, headers, invokeKey);
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * Resumable chunked upload. The method first asks the server for its stored offset, keyed by
	 * the file's MD5, then sends chunks until none remain. It returns the lookup's error code
	 * (or -1) if the offset lookup fails, -1 if a stop is requested, or the first non-zero chunk
	 * result.
	 */
	public int uploadFile(String path, String uploadType, String permission, ChunkedFile chunk, boolean create) {
		// The first lookup sends only the MD5; the chunk requests below also add the total size.
		String target = (new StringBuilder(String.valueOf(path))).append("?md5=").append(chunk.getMd5()).toString();
		long offset = getFileOffset(target);
		// A failed lookup returns the error code that getFileOffset left in statusCode, or -1 when
		// there is none.
		if (offset == -1L)
			return statusCode > 0 ? statusCode : -1;
		chunk.setOffset(offset);
		if (asia.proxure.keepdata.db.UploadThread.getCallbackHandler() != null) {
			UploadThread.progress = (float) chunk.getOffset() / (float) chunk.getLength();
			Message message = new Message();
			message.what = -1;
			asia.proxure.keepdata.db.UploadThread.getCallbackHandler().sendMessage(message);
		}
		// The loop ends only through a return: 0 when no chunk is left, -1 on a stop request, or
		// the first non-zero chunk result.
		do {
			if (!chunk.hasMoreChunks())
				return 0;
			// The stop flag is checked between chunks, so a chunk already being sent or retried is
			// not interrupted.
			if (UploadThread.stopRequested) {
				AppLog.logInfo("CommCoreSubUser.class", "自動アップロード停止中");
				return -1;
			}
			// Reset per chunk so each chunk starts its 416 back-off from the shortest delay.
			retryCount = 0;
			target = (new StringBuilder(String.valueOf(path))).append("?md5=").append(chunk.getMd5()).append("&size=").append(chunk.getLengthText()).toString();
			int result = uploadWithRetry(chunk, uploadType, permission, target, create);
			if (result != 0)
				return result;
		} while (true);
	}

	/**
	 * Copies by a body-less PUT at destination with the source in x-pps-copy-src. The caller
	 * supplies the owner fields, and the author fields come from CarrierSettings; the user id and
	 * name headers are added only when userId is non-empty.
	 */
	public int copyFile(String source, String destination, String origownerid, String owner, String modifyDate, String editPermission, String userType, String userId, String userName) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("x-pps-copy-src", CommonUtils.encodePath(source));
		headers.put("x-pps-ownername", CommonUtils.encodePath(owner));
		headers.put("x-pps-owner", origownerid);
		headers.put("x-pps-creationdate", modifyDate);
		headers.put("x-pps-authorname", CommonUtils.encodePath(CarrierSettings.getFontPath()));
		headers.put("x-pps-modifydate", CommonUtils.getHttpDateNow());
		headers.put("x-pps-author", CarrierSettings.getFontName());
		headers.put("x-pps-uptype", userType);
		headers.put("x-pps-editpermission", editPermission);
		if (!"".equals(userId)) {
			headers.put("x-pps-userid", userId);
			headers.put("x-pps-username", CommonUtils.encodePath(userName));
		}
		try {
			ShareHttpClient.putRequest(baseUrl, destination, null, headers, 1);
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * Delegates to moveFile. When flag is true it passes the current author, author path and the
	 * present HTTP date; otherwise it passes empty strings, so moveFile leaves those three headers
	 * out.
	 */
	public int copyFileWithCurrentUser(String source, String destination, String editPermission, String uploadType, String userId, String userName, boolean flag) {
		String author = "";
		String authorName = "";
		String modifyDate = "";
		if (flag) {
			author = CarrierSettings.getFontName();
			authorName = CarrierSettings.getFontPath();
			modifyDate = CommonUtils.getHttpDateNow();
		}
		return moveFile(source, destination, author, authorName, modifyDate, editPermission, uploadType, userId, userName);
	}

	/**
	 * Issues a DELETE with memo and chat header sets chosen by prefix; force adds
	 * x-pps-force-delete so the server is asked to delete unconditionally.
	 */
	public int deleteFile(String path, boolean force) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		if (path.startsWith("/MEMOFILE") || path.startsWith("/MEMOCAT/.MEMO."))
			addHeaders(headers, "2.0");
		else if (path.startsWith("/CHATPLAIN"))
			addHeaders(headers, "2.1");
		else
			addDefaultHeaders(headers);
		if (force)
			headers.put("x-pps-force-delete", "1");
		try {
			ShareHttpClient.deleteRequest(baseUrl, path, "", headers);
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * Builds the path from the Calendar as /SCHEDULE/yyyy/MM/dd/<toAmPm(hour)>/<keyId> and PUTs
	 * the event XML. Calendar.MONTH counts from 0, hence the +1, so month 0 becomes "01".
	 */
	public int saveScheduleAt(Calendar date, CalendarEvent entry) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("x-pps-app-type", "schedule");
		try {
			String target = (new StringBuilder("/SCHEDULE")).append("/").append(CommonUtils.formatFourDigits(date.get(Calendar.YEAR))).toString();
			target = (new StringBuilder(String.valueOf(target))).append("/").append(CommonUtils.formatTwoDigits(date.get(Calendar.MONTH) + 1)).toString();
			target = (new StringBuilder(String.valueOf(target))).append("/").append(CommonUtils.formatTwoDigits(date.get(Calendar.DAY_OF_MONTH))).toString();
			target = (new StringBuilder(String.valueOf(target))).append("/").append(toAmPm(String.valueOf(date.get(Calendar.HOUR_OF_DAY)))).toString();
			target = (new StringBuilder(String.valueOf(target))).append("/").append(entry.getKeyId()).toString();
			String content = entry.toXml();
			ShareHttpClient.putRequest(baseUrl, target, content.getBytes(), headers, 1);
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * POSTs the net-print request with all options in headers. A failure sets only the response's
	 * status code; on success the response comes from parseFileKeyResult.
	 */
	public ServerResponse requestNetPrint(String expiration, String password, String path) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("x-pps-netprint-keepday", expiration);
		headers.put("x-pps-netprint-password", password);
		headers.put("x-pps-netprint-file", path);
		ServerResponse response = new ServerResponse();
		String body;
		try {
			body = ShareHttpClient.postRequest(baseUrl, "/NETPRINT", null, headers, 1);
		} catch (Exception e) {
			response.setStatusCode(parseErrorCode(e.getMessage()));
			return response;
		}
		response = (new ShareResponseParser()).parseFileKeyResult(body);
		return response;
	}

	/**
	 * Plain listing: no request type, no CSV, and invokeKey used as fetchContent's transfer mode.
	 */
	public ShareState matchesStatusCode(String path, int invokeKey) {
		return fetchContent(path, null, invokeKey, false);
	}

	/**
	 * Streams a CSV listing to the handler through FileListDispatcher instead of returning items.
	 * The whole path including "?output=csv" is encoded before baseUrl is prefixed; only a failure
	 * sets the state's position.
	 */
	public ShareState streamCsv(String path, int invokeKey, Handler cb) {
		ShareState state = new ShareState();
		cancelled = false;
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("x-pps-css-version", "4.0.0");
		try {
			path = (new StringBuilder(String.valueOf(path))).append("?output=csv").toString();
			path = CommonUtils.encodePath(path);
			FileListDispatcher dispatcher = new FileListDispatcher(cb);
			ShareHttpClient.getBytesWithCallback((new StringBuilder(String.valueOf(baseUrl))).append(path).toString(), headers, invokeKey, dispatcher);
		} catch (Exception e) {
			state.setPosition(parseErrorCode(e.getMessage()));
		}
		return state;
	}

	public ShareState setFileLock(String path, int invokeKey, boolean flag) {
		ShareState state = new ShareState();
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("x-pps-app-type", "file");
		// Mode 11 toggles edit permission on the path itself, with flag true sending "0". Other
		// modes send a lock request as the current user, with flag true sending lock flag "0".
		if (invokeKey == 11) {
			if (flag)
				headers.put("x-pps-editpermission", "0");
			else
				headers.put("x-pps-editpermission", "1");
		} else {
			headers.put("x-pps-lock-userid", CarrierSettings.getFontName());
			headers.put("x-pps-lock-username", CommonUtils.encodePath(CarrierSettings.getFontPath()));
			String lockFlag = flag ? "0" : "1";
			headers.put("x-pps-lock-flg", lockFlag);
		}
		try {
			String target = path;
			if (invokeKey != 11)
				target = path.replaceFirst("/", "/LOCK");
			ShareHttpClient.putRequest(baseUrl, target, null, headers, 1);
		} catch (Exception e) {
			// This local shadows the statusCode field, so the field keeps the value parseErrorCode
			// left in it.
			int statusCode = parseErrorCode(e.getMessage());
			state.setPosition(statusCode);
			// 409: the body carries the current lock holder
			if (invokeKey != 11 && statusCode == 409) {
				// The part after the first "::" is parsed as the holder's status; a message with
				// no "::" makes the position -1.
				String tokens[] = e.getMessage().split("::");
				if (tokens.length < 2) {
					state.setPosition(-1);
				} else {
					ShareResponseParser parser = new ShareResponseParser();
					state.setFolderStatus(parser.parseStatusResponse(tokens[1]));
				}
			}
		}
		return state;
	}

	/**
	 * Loads a link-info file of at most 1 MiB and resolves what it points to. Code 15 means too
	 * large or no target, and 16 means a personal-folder link whose filter rejects this user or
	 * key. On success the state holds the parsed filter and, when the filter's kind needs it, the
	 * target object's info.
	 */
	public ShareState fetchFileInfo(String path, long size, String key) {
		ShareState state = new ShareState();
		if (size > 0x100000L) {
			state.setPosition(15);
			return state;
		}
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		// The range end equals size and HTTP ranges are inclusive, so up to size + 1 bytes are
		// asked for.
		headers.put("Range", (new StringBuilder("bytes=")).append(0L).append("-").append(size).toString());
		byte b[];
		String body = null;
		try {
			b = ShareHttpClient.getBytes(baseUrl, path, headers, 1);
			body = new String(b, "UTF-8");
		} catch (Exception e) {
			state.setPosition(parseErrorCode(e.getMessage()));
			return state;
		}
		ShareResponseParser parser = new ShareResponseParser();
		ShareFilter filter = parser.parseLinkInfo(body);
		if ("".equals(filter.getFallback())) {
			state.setPosition(15);
			return state;
		}
		if (!filter.matches(CarrierSettings.getFontName(), key) && filter.getFallback().startsWith("/FOLDER")) {
			state.setPosition(16);
			return state;
		}
		// For share-folder targets the share-folder list is fetched; the first folder whose
		// resource name prefixes the target sets the loaded flag from its read-only state.
		if (filter.getFallback().startsWith("/SHAREFOLDER")) {
			ShareState sharedState = matchesStatusCode("/SHAREFOLDER", 1);
			CommFolderStatusHDP sharedFolder;
			if (sharedState.getPosition() != 0) {
				state.setPosition(sharedState.getPosition());
				return state;
			}
			int k = 0;
			do {
				if (k >= sharedState.getItems().size())
					break;
				sharedFolder = (CommFolderStatusHDP) sharedState.getItems().get(k);
				if (filter.getFallback().startsWith(sharedFolder.getResourceName())) {
					state.setLoaded(sharedFolder.isReadOnlyUser());
					break;
				}
				k++;
			} while (true);
		}
		// When the filter's kind is not eligible, the object info of the filter's label is fetched
		// and its first item is added to the state; an empty result gives -1.
		if (!filter.isKindEligible()) {
			ShareState object = fetchObjectInfo(filter.getLabel(), "resource");
			if (object.getPosition() != 0) {
				state.setPosition(object.getPosition());
				return state;
			}
			if (object.getItems().size() == 0) {
				state.setPosition(-1);
				return state;
			}
			state.getItems().add((CommFolderStatusHDP) object.getItems().get(0));
		}
		state.setPhoneBook(filter);
		return state;
	}

	/**
	 * Streams search results to the handler. Folder and share-folder paths are rewritten to their
	 * search endpoints, memo and chat search paths get their own header sets, and a cancel seen
	 * after the stream ends gives 8.
	 */
	public ShareState searchFolder(String path, String query, int invokeKey, Handler cb) {
		ShareState state = new ShareState();
		cancelled = false;
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		if (path.startsWith("/MEMOSEARCH"))
			addHeaders(headers, "2.0");
		else if (path.startsWith("/CHATSEARCH"))
			addHeaders(headers, "2.1");
		else
			addDefaultHeaders(headers);
		headers.put("x-pps-css-version", "4.0.0");
		if (path.startsWith("/FOLDER"))
			path = path.replaceFirst("/FOLDER", "/SEARCH");
		else if (path.startsWith("/SHAREFOLDER"))
			path = path.replaceFirst("/SHAREFOLDER", "/SHARESEARCH");
		try {
			// The query is appended raw and the combined string is encoded as a whole.
			path = (new StringBuilder(String.valueOf(path))).append(query).toString();
			path = CommonUtils.encodePath(path);
			FileListDispatcher dispatcher = new FileListDispatcher(cb);
			ShareHttpClient.getBytesWithCallback((new StringBuilder(String.valueOf(baseUrl))).append(path).toString(), headers, invokeKey, dispatcher);
			if (cancelled)
				state.setPosition(8);
		} catch (Exception e) {
			state.setPosition(parseErrorCode(e.getMessage()));
		}
		return state;
	}

	/**
	 * Reads the JSON saved by registerToken and sends a DELETE to the stored server and path. When
	 * flag is true the file is deleted after a successful request; a missing file gives -1.
	 */
	public ShareState unregister(boolean flag) {
		ShareState state = new ShareState();
		try {
			String filepath = context.getFilesDir().getPath() + "/untokenregist.info";
			File file = new File(filepath);
			if (!file.exists()) {
				state.setPosition(-1);
				return state;
			}

			String jsonsrc = FileUtils.readFile(filepath);
			JSONObject json = new JSONObject(jsonsrc);
			String serverUrl = json.getString("serverUrl");
			String unRegPath = json.getString("unRegPath");

			// Keys are copied out first, then every key other than the two routing entries is sent
			// back as a header.
			Iterator<String> keys = json.keys();
			ArrayList<String> keyIds = new ArrayList<String>();
			while (keys.hasNext()) {
				keyIds.add(keys.next().toString());
			}
			// every other stored entry is sent back as a request header
			HashMap headers = new HashMap();
			for (String key : keyIds) {
				if (key.equals("serverUrl"))
					continue;
				if (key.equals("unRegPath"))
					continue;
				headers.put(key, json.getString(key));
			}
			ShareHttpClient.deleteRequest(serverUrl, unRegPath, "", headers);
			if (flag)
				file.delete();
		} catch (Exception e) {
			// An exception with no message gives -1 instead of calling parseErrorCode.
			if (e.getMessage() != null)
				state.setPosition(parseErrorCode(e.getMessage()));
			else
				state.setPosition(-1);
			return state;
		}
		state.setPosition(0);
		return state;
	}

	/**
	 * POSTs the link options in headers to /MAKEURL. On failure the error code is stored through
	 * setSize on an empty entry; on success the entry comes from parseDownloadInfo.
	 */
	public ServerEntry makeDownloadUrl(String days, String downloadLimit, String password, String folderPath, String filePath) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("x-pps-makeurl-valid-day", days);
		headers.put("x-pps-makeurl-download-limit", downloadLimit);
		headers.put("x-pps-makeurl-needpass", password);
		headers.put("x-pps-makeurl-folder", folderPath);
		headers.put("x-pps-makeurl-file", filePath);
		ServerEntry entry = new ServerEntry();
		String body;
		try {
			body = ShareHttpClient.postRequest(baseUrl, "/MAKEURL", null, headers, 1);
		} catch (Exception e) {
			entry.setSize(parseErrorCode(e.getMessage()));
			return entry;
		}
		ShareResponseParser parser = new ShareResponseParser();
		entry = parser.parseDownloadInfo(body);
		return entry;
	}

	/**
	 * Lists the month's days by passing day -1 to listScheduleByDate.
	 */
	public List listAllSchedules(int year, int month) {
		List events = new ArrayList();
		events = listScheduleByDate(year, month, -1);
		return events;
	}

	/**
	 * Each -1 argument drops that part of the path; for example, year 2 000-style four digits,
	 * month -1 and day 5 give "/SCHEDULE/<yyyy>/05". Without a day the body is parsed as a day
	 * list, otherwise as events. A failure returns a one-element list whose event id is the error
	 * code.
	 */
	public List listScheduleByDate(int year, int month, int day) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		String path = "/SCHEDULE";
		if (year != -1)
			path = (new StringBuilder(String.valueOf(path))).append("/").append(CommonUtils.formatFourDigits(year)).toString();
		if (month != -1)
			path = (new StringBuilder(String.valueOf(path))).append("/").append(CommonUtils.formatTwoDigits(month)).toString();
		if (day != -1)
			path = (new StringBuilder(String.valueOf(path))).append("/").append(CommonUtils.formatTwoDigits(day)).toString();
		List events = new ArrayList();
		byte b[];
		try {
			b = ShareHttpClient.getBytes(baseUrl, path, headers, 1);
		} catch (Exception e) {
			CalendarEvent event = new CalendarEvent();
			event.setEventId(parseErrorCode(e.getMessage()));
			events.add(event);
			return events;
		}
		String body = new String(b);
		ShareResponseParser parser = new ShareResponseParser();
		if (day == -1)
			events = parser.parseDayList(body);
		else
			events = parser.parseEvents(body);
		return events;
	}

	/**
	 * Returns the thumbnail bytes for the given size, or null on any failure, with no error code.
	 */
	public byte[] fetchThumbnail(String path, String useKey, int w, int h) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		byte b[];

		addDefaultHeaders(headers);
		headers.put("Range", (new StringBuilder("bytes=")).append(0L).append("-").append(30000000L).toString());
		String thumbParm = "?thumbnail=" + w + "x" + h;
		try {
			b = ShareHttpClient.getBytes(baseUrl, (new StringBuilder(String.valueOf(path))).append(thumbParm).toString(), headers, 3);
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	/**
	 * Sends a DELETE to /SCHEDULE/yyyy/MM/dd/<toAmPm(hour)>/<keyId>. The date strings are parsed
	 * with Integer.valueOf, so a non-numeric part also ends in parseErrorCode.
	 */
	public int updateSchedule(CalendarEvent event) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("x-pps-app-type", "schedule");
		try {
			String target = (new StringBuilder("/SCHEDULE")).append("/").append(CommonUtils.formatFourDigits(Integer.valueOf(event.getStartYear()).intValue())).toString();
			target = (new StringBuilder(String.valueOf(target))).append("/").append(CommonUtils.formatTwoDigits(Integer.valueOf(event.getStartMonth()).intValue())).toString();
			target = (new StringBuilder(String.valueOf(target))).append("/").append(CommonUtils.formatTwoDigits(Integer.valueOf(event.getStartDay()).intValue())).toString();
			target = (new StringBuilder(String.valueOf(target))).append("/").append(toAmPm(event.getBeginHour())).toString();
			target = (new StringBuilder(String.valueOf(target))).append("/").append(event.getKeyId()).toString();
			ShareHttpClient.deleteRequest(baseUrl, target, "", headers);
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * Downloads the thumbnail to the application path in mode 3. It returns 8 if the cancel flag
	 * is set after a successful transfer, the helper's non-zero result as is, or the parsed code
	 * on failure.
	 */
	public int requestThumbnail(String source, String application, int width, int height) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("Range", (new StringBuilder("bytes=")).append(0L).append("-").append(30000000L).toString());
		String target = (new StringBuilder(String.valueOf(source))).append("?thumbnail=").append(width).append("x").append(height).toString();
		int result;
		try {
			result = ShareHttpClient.downloadFile((new StringBuilder(String.valueOf(baseUrl))).append(CommonUtils.encodePath(target)).toString(), headers, 3, application, false);
			if (result == 0)
				if (cancelled)
					return 8;
				else
					return 0;
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return result;
	}

	/**
	 * File sources are moved with x-pps-move-src and have the destination's /FOLDER or
	 * /SHAREFOLDER prefix rewritten to /FILE or /SHAREFILE; any other source is sent as a folder
	 * rename. Optional headers are skipped when the argument is "" (or null for editPermission).
	 */
	public int moveFile(String source, String destination, String author, String authorName, String modifyDate, String editPermission, String uploadType, String userId, String userName) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		if (!source.startsWith("/FILE") && !source.startsWith("/SHAREFILE"))
			headers.put("x-pps-folder-rename-src", CommonUtils.encodePath(source));
		else {
			headers.put("x-pps-move-src", CommonUtils.encodePath(source));
			if (destination.startsWith("/FOLDER"))
				destination = destination.replaceFirst("/FOLDER", "/FILE");
			else
				destination = destination.replaceFirst("/SHAREFOLDER", "/SHAREFILE");
		}
		headers.put("x-pps-uptype", uploadType);
		if (!"".equals(author))
			headers.put("x-pps-author", author);
		if (!"".equals(authorName))
			headers.put("x-pps-authorname", CommonUtils.encodePath(authorName));
		if (!"".equals(modifyDate))
			headers.put("x-pps-modifydate", modifyDate);
		if (editPermission != null)
			headers.put("x-pps-editpermission", editPermission);
		if (!"".equals(userId)) {
			headers.put("x-pps-userid", userId);
			headers.put("x-pps-username", CommonUtils.encodePath(userName));
		}
		try {
			ShareHttpClient.putRequest(baseUrl, destination, null, headers, 1);
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * CSV listing through fetchContent, with invokeKey as the transfer mode.
	 */
	public ShareState fetchCsvListing(String listingUrl, int invokeKey) {
		return fetchContent(listingUrl, null, invokeKey, true);
	}

	/**
	 * Maps file or folder paths to their object endpoint: /FILE and /FOLDER become /OBJECT, and
	 * /SHAREFILE and /SHAREFOLDER become /SHAREOBJECT. Any other prefix leaves the target as the
	 * empty string.
	 */
	public ShareState fetchObjectInfo(String path, String requestType) {
		String target = "";
		if (path.startsWith("/FILE"))
			target = path.replaceFirst("/FILE", "/OBJECT");
		else if (path.startsWith("/SHAREFILE"))
			target = path.replaceFirst("/SHAREFILE", "/SHAREOBJECT");
		else if (path.startsWith("/FOLDER"))
			target = path.replaceFirst("/FOLDER", "/OBJECT");
		else if (path.startsWith("/SHAREFOLDER"))
			target = path.replaceFirst("/SHAREFOLDER", "/SHAREOBJECT");
		return fetchContent(target, requestType, 1, false);
	}

	/**
	 * Returns the groups sorted with NameComparator; a failure returns a single FolderItem
	 * carrying the error code.
	 */
	public List listPhoneBookGroups() {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);

		List result = new ArrayList();
		byte b[];
		try {
			b = ShareHttpClient.getBytes(baseUrl, "/PHONEBOOKGROUP", headers, 1);
		} catch (Exception e) {
			FolderItem item = new FolderItem();
			item.setStatusCode(parseErrorCode(e.getMessage()));
			result.add(item);
			return result;
		}
		String body = new String(b);
		ShareResponseParser parser = new ShareResponseParser();
		result = parser.parsePhoneGroups(body);
		Collections.sort(result, new NameComparator(this));
		return result;
	}

	/**
	 * Lists up to 50 log entries, excluding the types in skipValues. For example, with download
	 * logging off and the call-log setting "1", the list becomes "get|local|binder|chat|call".
	 */
	public List listLogs(int year, int month, int day) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		String path = "/LOG";
		if (year != -1)
			path = (new StringBuilder(String.valueOf(path))).append("/").append(CommonUtils.formatFourDigits(year)).toString();
		if (month != -1)
			path = (new StringBuilder(String.valueOf(path))).append("/").append(CommonUtils.formatTwoDigits(month)).toString();
		if (day != -1)
			path = (new StringBuilder(String.valueOf(path))).append("/").append(CommonUtils.formatTwoDigits(day)).toString();

		String skipValues = "local|binder|chat";
		PrefStore pref = new PrefStore(context);
		if (!pref.isDownloadLogEnabled())
			skipValues = (new StringBuilder("get|")).append("local|binder|chat").toString();

		if ("1".equals(pref.getFuncCallLog()))
			skipValues = (new StringBuilder(String.valueOf(skipValues))).append("|call").toString();
		path = (new StringBuilder(String.valueOf(path))).append("?max=50&except=").append(skipValues).toString();
		List result = new ArrayList();
		byte b[];
		try {
			b = ShareHttpClient.getBytes(baseUrl, path, headers, 1);
		} catch (Exception e) {
			ShareItem item = new ShareItem();
			item.setCode(parseErrorCode(e.getMessage()));
			result.add(item);
			return result;
		}
		String body = new String(b);
		ShareResponseParser parser = new ShareResponseParser();
		result = parser.parseScheduleLogs(body);
		return result;
	}

	/**
	 * A null or empty path returns -1 before any request; otherwise an empty POST creates the
	 * folder with the given app type.
	 */
	public int createFolder(String path, String pathType) {
		if (path == null || "".equals(path)) {
			return -1;
		}
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		if (path.startsWith("/MEMOCAT/.MEMO."))
			addHeaders(headers, "2.0");
		else
			addDefaultHeaders(headers);
		try {
			headers.put("x-pps-app-type", pathType);
			headers.put("x-pps-uptype", "1");
			ShareHttpClient.postRequest(baseUrl, path, null, headers, 1);
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * Resolves the path's object info, then reads its whole content (at most 1 MiB, otherwise 15)
	 * and stores the parsed slide list as the state's groups.
	 */
	public ShareState readFileContent(String path) {
		ShareState state = new ShareState();
		state = fetchObjectInfo(path, "path");
		if (state.getPosition() != 0) {
			state.setPosition(state.getPosition());
			return state;
		}
		if (state.getItems().size() == 0) {
			state.setPosition(-1);
			return state;
		}
		CommFolderStatusHDP file = (CommFolderStatusHDP) state.getItems().get(0);
		if (file.getFileSize() > 0x100000L) {
			state.setPosition(15);
			return state;
		}
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("Range", (new StringBuilder("bytes=")).append(0L).append("-").append(file.getFileSize()).toString());
		byte b[];
		String body = null;
		try {
			b = ShareHttpClient.getBytes(baseUrl, file.getResourceName(), headers, 1);
			body = new String(b, "UTF-8");
		} catch (Exception e3) {
			state.setPosition(parseErrorCode(e3.getMessage()));
			return state;
		}
		ShareResponseParser parser = new ShareResponseParser();
		state.setGroups(parser.parseSlideList(body));
		return state;
	}

	/**
	 * Returns the ACL users for /ACL<path>; on a failure or cancel it returns null, and no error
	 * code reaches the caller.
	 */
	public List listAcl(String path, int invokeKey) {
		List result = null;
		ShareState state = new ShareState();
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		String target = (new StringBuilder("/ACL")).append(path).toString();
		addHeaders(headers, "2.1");
		cancelled = false;
		byte b[];
		String body;
		try {
			b = ShareHttpClient.getBytes(baseUrl, target, headers, invokeKey);
			body = new String(b, "UTF-8");
			if (cancelled) {
				state.setPosition(8);
				return result;
			}
		} catch (Exception e) {
			state.setPosition(parseErrorCode(e.getMessage()));
			return result;
		}
		ShareResponseParser parser = new ShareResponseParser();
		result = parser.parseUsers(body);
		return result;
	}

	/**
	 * Looks up a name by phone number with the "2.3" header set and logs the raw body or error. A
	 * failure is reported through the returned item's sequence field.
	 */
	public PhoneBookItem fetchPhoneBookName(String phoneNum, String name) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addHeaders(headers, "2.3");
		headers.put("x-pps-pb-type", name);
		headers.put("x-pps-content-type", "xml");
		PhoneBookItem res = new PhoneBookItem();
		byte b[];
		String body;
		try {
			String target = (new StringBuilder("/PHONEBOOK?num=")).append(phoneNum).toString();
			AppLog.setLogBuffer(new StringBuffer());
			b = ShareHttpClient.getBytes(baseUrl, target, headers, 1);
			body = new String(b);
			AppLog.appendLog((new StringBuilder(String.valueOf(CommonUtils.getFormattedNow("")))).append("\n●電話番号より名前を取得(OK):\n").append(body).toString());
			AppLog.flushLog();
		} catch (Exception e) {
			AppLog.appendLog((new StringBuilder(String.valueOf(CommonUtils.getFormattedNow("")))).append("\n●電話番号より名前を取得(NG):\n").append(e.getMessage()).toString());
			AppLog.flushLog();
			res.setSequence(parseErrorCode(e.getMessage()));
			return res;
		}
		ShareResponseParser parser = new ShareResponseParser();
		res = parser.parsePhoneBookName(res, body);
		return res;
	}

	public ShareState fetchSharePermission(String path) {
		byte b[];
		ShareState state = new ShareState();
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		String body;
		try {
			// replace changes every "/SHAREFILE" in the path, not only the first.
			String target = path.replace("/SHAREFILE", "/SHAREPERMISSION");
			b = ShareHttpClient.getBytes(baseUrl, target, headers, 1);
			body = new String(b, "UTF-8");
		} catch (Exception e) {
			state.setPosition(parseErrorCode(e.getMessage()));
			return state;
		}
		ShareResponseParser parser = new ShareResponseParser();
		state.setFolderStatus(parser.parseStatusResponse(body));
		return state;
	}

	/**
	 * Registers the push token with a body-less POST. After success it saves the server URL, the
	 * matching unregister path and the exact headers sent, which is what unregister later replays.
	 * Failures are not reported, and statusCode is not reset here.
	 */
	public ShareState registerToken(String token) {
		ShareState state = new ShareState();
		java.util.HashMap headers = new java.util.HashMap();

		addHeaders(headers, "2.1");

		String path = "/TOKENREGIST/Android/" + token;
		try {
			ShareHttpClient.postRequest(baseUrl, path, null, headers, 1);
			// remember what is needed to unregister later
			JSONObject json = new JSONObject();
			json.put("serverUrl", baseUrl);
			json.put("unRegPath", "/UNTOKENREGIST/Android/" + token);
			for (String key : (Set<String>) headers.keySet()) {
				json.put(key, (String) headers.get(key));
			}
			FileUtils.writeTextFile(context.getFilesDir().getPath(), "untokenregist.info", json.toString());
		} catch (Exception e) {
			// registration failures are ignored
		}
		return state;
	}

	/**
	 * An empty id lists the whole phone book, otherwise one entry; a failure returns a single item
	 * whose sequence is the error code.
	 */
	public List listPhoneBook(String id, String name) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		headers.put("x-pps-pb-type", name);
		headers.put("x-pps-content-type", "xml");
		String path = "/PHONEBOOK";
		if (!id.equals(""))
			path = (new StringBuilder(String.valueOf(path))).append("/").append(id).toString();
		List result = new ArrayList();
		byte b[];
		try {
			b = ShareHttpClient.getBytes(baseUrl, path, headers, 1);
		} catch (Exception e) {
			PhoneBookItem item = new PhoneBookItem();
			item.setSequence(parseErrorCode(e.getMessage()));
			result.add(item);
			return result;
		}
		String body = new String(b);
		ShareResponseParser parser = new ShareResponseParser();
		result = parser.parsePhoneBook(body);
		return result;
	}

	/**
	 * Deletes "/" + resourceName + "/" + path; for example, resourceName "PHONEBOOK" and path "12"
	 * give "/PHONEBOOK/12".
	 */
	public int deleteResource(String path, String resourceName) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		try {
			String target = (new StringBuilder("/")).append(resourceName).append("/").append(path).toString();
			ShareHttpClient.deleteRequest(baseUrl, target, "", headers);
		} catch (Exception e) {
			return parseErrorCode(e.getMessage());
		}
		return 0;
	}

	/**
	 * Fetches one log entry by id and parses it with the same parser as listLogs; a failure
	 * returns a single item carrying the error code.
	 */
	public List listLog(String id) {
		java.util.HashMap headers = new java.util.HashMap();
		statusCode = 0;
		addDefaultHeaders(headers);
		String path = "/LOG/" + id;
		List result = new ArrayList();
		byte b[];
		try {
			b = ShareHttpClient.getBytes(baseUrl, path, headers, 1);
		} catch (Exception e) {
			ShareItem item = new ShareItem();
			item.setCode(parseErrorCode(e.getMessage()));
			result.add(item);
			return result;
		}
		String body = new String(b);
		ShareResponseParser parser = new ShareResponseParser();
		result = parser.parseScheduleLogs(body);
		return result;
	}
}
