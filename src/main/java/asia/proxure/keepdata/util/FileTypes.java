package asia.proxure.keepdata.util;

import java.util.Locale;

/**
 * Static checks of a file's type by its name or path, by the extension (case-insensitive).
 * The suffixes the app writes itself: favourite links end in ".fvrt" ("a.pdf.fvrt",
 * ".folder.fvrt" for a folder, ".unknown.fvrt" without an extension, see
 * FileMoveHelper.getExtension), slide lists in ".slist" (FileMoveHelper.startNewSlide), daily
 * reports in ".rpt" (DailyReportEditView), memos in ".txt" (MemoView). Voice recordings are
 * "REC....3gp" (AudioRecorder) and videos "DSC....3gp" (CameraManager), so a ".3gp" file is audio
 * when its name starts with "REC"; renaming keeps that prefix rule (SaveNameClickListener).
 * A zip file is an HTML package that HelpView unpacks and shows.
 * Several names ask the same question; each question is answered by one method.
 */
public class FileTypes {

	/**
	 * Suffixes are lower case with their dot, since they are matched against the lowered name:
	 * "a.JPG" matches, "ajpg" does not.
	 */
	private static final String[] IMAGE = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};
	private static final String[] EXIF_IMAGE = {".jpg", ".jpeg"};
	private static final String[] AUDIO = {".mp3", ".m4a", ".aac", ".wav", ".amr", ".ogg", ".mid", ".midi"};
	/**
	 * ".3gp" here also covers recordings; isVideo excludes them and isAudio takes them, so a .3gp
	 * file is exactly one of the two.
	 */
	private static final String[] VIDEO = {".3gp", ".3g2", ".mp4", ".m4v", ".webm"};
	private static final String[] TEXT = {".txt"};
	private static final String[] DOC = {".doc", ".docx"};
	private static final String[] XLS = {".xls", ".xlsx"};
	private static final String[] PPT = {".ppt", ".pptx"};
	private static final String[] CSV = {".csv"};
	private static final String[] PDF = {".pdf"};
	private static final String[] XDW = {".xdw"};
	private static final String[] XBD = {".xbd"};
	private static final String[] HTML = {".html", ".htm"};
	private static final String[] HTML_PACKAGE = {".zip"};

	private static final String FAVORITE = ".fvrt";
	private static final String FOLDER_FAVORITE = ".folder.fvrt";
	private static final String UNKNOWN_FAVORITE = ".unknown.fvrt";
	private static final String SLIDE_LIST = ".slist";
	private static final String DAILY_REPORT = ".rpt";
	/**
	 * Lower case because it is compared with the lowered base name, so "REC", "Rec" and "rec" all
	 * count.
	 */
	private static final String RECORDING_PREFIX = "rec";
	private static final String RECORDING_SUFFIX = ".3gp";

	/** Extension (lower case, with its dot) to MIME type. */
	private static final String[][] MIME_TYPES = {
		{".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"}, {".png", "image/png"},
		{".gif", "image/gif"}, {".bmp", "image/bmp"},
		{".mp3", "audio/mpeg"}, {".m4a", "audio/mp4"}, {".aac", "audio/aac"},
		{".wav", "audio/x-wav"}, {".amr", "audio/amr"}, {".ogg", "audio/ogg"},
		{".mid", "audio/midi"}, {".midi", "audio/midi"},
		{".3gp", "video/3gpp"}, {".3g2", "video/3gpp2"}, {".mp4", "video/mp4"},
		{".m4v", "video/mp4"}, {".webm", "video/webm"},
		{".txt", "text/plain"}, {".csv", "text/comma-separated-values"},
		{".html", "text/html"}, {".htm", "text/html"},
		{".pdf", "application/pdf"},
		{".doc", "application/msword"},
		{".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
		{".xls", "application/vnd.ms-excel"},
		{".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
		{".ppt", "application/vnd.ms-powerpoint"},
		{".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
		{".xdw", "application/vnd.fujixerox.docuworks"},
		{".xbd", "application/vnd.fujixerox.docuworks.binder"},
		{".zip", "application/zip"}
	};

	private static String lower(String name) {
		// Null becomes "", so every check answers false for null and getMimeType returns null.
		// Locale.US keeps the lowering fixed: under a Turkish locale "a.GIF" would lower to
		// "a.gıf" with a dotless i and miss ".gif".
		return name == null ? "" : name.toLowerCase(Locale.US);
	}

	private static boolean endsWithAny(String name, String[] suffixes) {
		String lowerName = lower(name);
		for (String suffix : suffixes) {
			if (lowerName.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}

	/** The extension with its dot in lower case, "" when the last path segment has none. */
	private static String extensionOf(String name) {
		String lowerName = lower(name);
		// Only the last segment counts: lastIndexOf gives -1 without a slash, and +1 makes it 0.
		// "/a.b/c" gives "" and "x.tar.gz" gives ".gz".
		String base = lowerName.substring(lowerName.lastIndexOf('/') + 1);
		int dot = base.lastIndexOf('.');
		return dot == -1 ? "" : base.substring(dot);
	}

	/** A ".3gp" file whose name starts with "REC" is a voice recording. */
	private static boolean isRecording(String name) {
		String lowerName = lower(name);
		String base = lowerName.substring(lowerName.lastIndexOf('/') + 1);
		// Checked on the base name, so a folder called "rec" does not make "/rec/a.3gp" a
		// recording.
		return base.startsWith(RECORDING_PREFIX) && base.endsWith(RECORDING_SUFFIX);
	}

	// ---- image ----

	public static boolean isImage(String name) {
		return endsWithAny(name, IMAGE);
	}

	public static boolean isImageFile(String name) {
		return isImage(name);
	}

	public static boolean isImageType(String name) {
		return isImage(name);
	}

	public static boolean isAlbumFile(String name) {
		return isImage(name);
	}

	/** Pictures of a slide list (images stand alone, PDF pages are grouped under their file). */
	public static boolean isShareRoot(String name) {
		return isImage(name);
	}

	/** Picture slides: the slide list is saved as it is, without PDF groups. */
	public static boolean isFilePath(String name) {
		return isImage(name);
	}

	/** Picture slides chosen from the file picker: the picker closes after the save. */
	public static boolean isExternalFile(String name) {
		return isImage(name);
	}

	/** JPEG pictures, which carry Exif data. */
	public static boolean isExifImage(String name) {
		return endsWithAny(name, EXIF_IMAGE);
	}

	// ---- audio / video ----

	public static boolean isAudio(String name) {
		return endsWithAny(name, AUDIO) || isRecording(name);
	}

	public static boolean isAudioFile(String name) {
		return isAudio(name);
	}

	public static boolean isMediaPath(String name) {
		return isAudio(name);
	}

	public static boolean isVideo(String name) {
		return endsWithAny(name, VIDEO) && !isRecording(name);
	}

	public static boolean isVideoFile(String name) {
		return isVideo(name);
	}

	public static boolean isDocPath(String name) {
		return isVideo(name);
	}

	// ---- text / memo ----

	public static boolean isText(String name) {
		return endsWithAny(name, TEXT);
	}

	public static boolean isMemo(String name) {
		return isText(name);
	}

	/** Files the app edits itself (memos) when the user may upload them. */
	public static boolean isSharePath(String name) {
		return isText(name);
	}

	// ---- office and other documents ----

	public static boolean isDoc(String name) {
		return endsWithAny(name, DOC);
	}

	public static boolean isXls(String name) {
		return endsWithAny(name, XLS);
	}

	public static boolean isPpt(String name) {
		return endsWithAny(name, PPT);
	}

	public static boolean isCsv(String name) {
		return endsWithAny(name, CSV);
	}

	public static boolean isXdw(String name) {
		return endsWithAny(name, XDW);
	}

	public static boolean isXbd(String name) {
		return endsWithAny(name, XBD);
	}

	public static boolean isHtml(String name) {
		return endsWithAny(name, HTML);
	}

	/** A zipped HTML package, unpacked and shown by HelpView. */
	public static boolean isEhtml(String name) {
		return endsWithAny(name, HTML_PACKAGE);
	}

	public static boolean isWebLink(String name) {
		return isEhtml(name);
	}

	// ---- PDF ----

	public static boolean isPdf(String name) {
		return endsWithAny(name, PDF);
	}

	public static boolean isPdfFile(String name) {
		return isPdf(name);
	}

	public static boolean isPdfPath(String name) {
		return isPdf(name);
	}

	/** The target file ("TG_FILE_INFO") of a new slide list is a PDF. */
	public static boolean isTgFile(String name) {
		return isPdf(name);
	}

	public static boolean isSingleFileTarget(String name) {
		return isPdf(name);
	}

	public static boolean isSlideListFile(String name) {
		return isPdf(name);
	}

	/** A slide list saved from its own editor: its slides are regrouped as they stand (moved, inserted, marked). */
	public static boolean isDirectoryPath(String name) {
		return isSlideFile(name);
	}

	// ---- slide list ----

	public static boolean isSlideFile(String name) {
		return lower(name).endsWith(SLIDE_LIST);
	}

	public static boolean isPageEditorFile(String name) {
		return isSlideFile(name);
	}

	/** Slide lists are read page by page; a failed page is skipped. */
	public static boolean isLocalFile(String name) {
		return isSlideFile(name);
	}

	/** Slide lists are app data: no mail, web link, print, favourite or other-app actions. */
	public static boolean isSpecialFolder(String name) {
		return isSlideFile(name);
	}

	// ---- daily report ----

	public static boolean isDailyReport(String name) {
		return lower(name).endsWith(DAILY_REPORT);
	}

	public static boolean isReportFile(String name) {
		return isDailyReport(name);
	}

	// ---- favourite (shortcut) ----

	public static boolean isFavorite(String name) {
		// "a.pdf.fvrt" is a favourite only: it ends in ".fvrt", so neither isPdf nor the MIME
		// table matches it.
		return lower(name).endsWith(FAVORITE);
	}

	public static boolean isFavoriteFile(String name) {
		return isFavorite(name);
	}

	public static boolean isFavoritePath(String name) {
		return isFavorite(name);
	}

	public static boolean isFolderType(String name) {
		return isFavorite(name);
	}

	public static boolean isFolderPath(String name) {
		return isFavorite(name);
	}

	public static boolean isShortcut(String name) {
		return isFavorite(name);
	}

	public static boolean isValidFavorite(String name) {
		return isFavorite(name);
	}

	/** Favourites are fetched through their link, not opened directly. */
	public static boolean needsDownload(String name) {
		return isFavorite(name);
	}

	/** The clipboard marker of a favourite name. */
	public static boolean hasMarker(String name) {
		return isFavorite(name);
	}

	/** A favourite of a folder: it has no file position and no file to open. */
	public static boolean isExcludedPath(String name) {
		// ".folder.fvrt" also ends in ".fvrt", so every folder favourite is a favourite too.
		return lower(name).endsWith(FOLDER_FAVORITE);
	}

	public static boolean isNotViewable(String name) {
		return isExcludedPath(name);
	}

	// ---- viewers ----

	/**
	 * @return the MIME type for the extension, or null when the type is unknown
	 */
	public static String getMimeType(String path) {
		// Checked before the table, which would give video/3gpp for every .3gp file.
		if (isRecording(path)) {
			return "audio/3gpp";
		}
		String ext = extensionOf(path);
		// Linear scan, first match wins; keys must be lower case with a dot to match extensionOf.
		for (String[] pair : MIME_TYPES) {
			if (pair[0].equals(ext)) {
				return pair[1];
			}
		}
		return null;
	}

	/**
	 * @return the type for sending the file to another app; any type when it is unknown
	 */
	public static String getSendType(String path) {
		String mimeType = getMimeType(path);
		return mimeType != null ? mimeType : "*/*";
	}

	/** Files that another app can view (the MIME type is known). */
	public static boolean isViewableFile(String name) {
		// Favourites, slide lists and daily reports have no MIME entry, so they are not viewable
		// here.
		return getMimeType(name) != null;
	}

	/** Files that may be opened in another app where only documents may leave the app. */
	public static boolean isExternalOpenAllowed(String path) {
		return isDoc(path) || isXls(path) || isPpt(path) || isPdf(path);
	}

	/** Files the net print service takes: documents and pictures. */
	public static boolean isPrintablePath(String name) {
		return isDoc(name) || isXls(name) || isPpt(name) || isPdf(name) || isXdw(name) || isImage(name);
	}

	/**
	 * Whether the open action applies: always when allTypes is set, for memo and chat entries
	 * (they have no extension), for favourites except those of a file without an extension, and
	 * for files that the app or another app can show.
	 *
	 * @param name file name
	 * @param path server path of the entry ("" when unknown)
	 * @param allTypes true to accept every type
	 */
	public static boolean isOpenable(String name, String path, boolean allTypes) {
		// Checked first, so even a null name is accepted when allTypes is set.
		if (allTypes) {
			return true;
		}
		// Case-sensitive prefix checks on the server path; a null path skips them.
		if (path != null && (path.startsWith("/MEMOFILE") || path.startsWith("/CHATPLAIN"))) {
			return true;
		}
		if (isFavorite(name)) {
			// A ".unknown.fvrt" favourite points at a file without an extension and is refused;
			// ".folder.fvrt" ones pass.
			return !lower(name).endsWith(UNKNOWN_FAVORITE);
		}
		// Slide lists and reports are listed apart because getMimeType knows no type for them.
		return isViewableFile(name) || isSlideFile(name) || isDailyReport(name);
	}

	public static boolean isMatchingType(String name, String path, boolean allTypes) {
		return isOpenable(name, path, allTypes);
	}
}
