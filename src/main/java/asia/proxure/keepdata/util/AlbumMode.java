package asia.proxure.keepdata.util;

/**
 * Ids of the lists and modes a screen is opened from or works in: the "FROM_LIST_ID" and
 * "MODE_TYPE" extras, the list mode of a clipboard selection
 * (ShareOperationController.applySelection / isSameOperation) and the mode argument of
 * ResourceHelper.resolvePath. Names of one concept share one value.
 * The default list is 0, the value Bundle.getInt gives when the extra is missing. The three album
 * lists are also the first three upload folder slots (ShareFolderPath index 0 = photos,
 * 1 = memos, 2 = recordings, as AlbumPictureFolderView reads them with getFolderEntry).
 */
public class AlbumMode {

	/** Default list, no source list. */
	public static final int DEFAULT = 0;
	/**
	 * Aliases must keep DEFAULT's value 0, the value Bundle.getInt returns for a missing extra.
	 */
	public static final int DEFAULT_LIST = DEFAULT;
	public static final int DEFAULT_LIST_ID = DEFAULT;
	public static final int NONE = DEFAULT;
	/** Default mode of ResourceHelper.resolvePath. */
	public static final int DEFAULT_MODE = DEFAULT;
	public static final int defaultMode = DEFAULT_MODE;

	/** Photo album list (first upload folder slot). */
	public static final int PHOTO = 1;
	/**
	 * Album ids map to upload folder slots as id minus one: PHOTO 1 -> 0, MEMO 2 -> 1, RECORDER 3
	 * -> 2.
	 */
	public static final int ALBUM = PHOTO;
	public static final int PRIMARY = PHOTO;

	/** Memo list (second upload folder slot). */
	public static final int MEMO = 2;
	public static final int BINDER = MEMO;
	public static final int TEXT = MEMO;
	public static final int SECONDARY = MEMO;

	/** Voice recorder list (third upload folder slot). */
	public static final int RECORDER = 3;
	public static final int RECORD = RECORDER;
	public static final int AUDIO = RECORDER;
	public static final int TERTIARY = RECORDER;

	/** Share folder list; files handed over by other apps are pasted there too. */
	public static final int SHARE_LIST_ID = 4;
	/**
	 * Aliases are separate names for one value, and ids are matched by value across names, so a
	 * new alias takes its base constant, never a literal.
	 */
	public static final int SHARED = SHARE_LIST_ID;
	public static final int SHARE = SHARE_LIST_ID;

	/** Search result list. */
	public static final int SEARCH_LIST = 5;
	public static final int SEARCH = SEARCH_LIST;

	/** Chat memo list. */
	public static final int CHAT_LIST = 6;

	/** Trash location (ResourceHelper.resolvePath). */
	public static final int TRASH = 7;

	/** Folder path of a search result (ResourceHelper.resolvePath). */
	public static final int FOLDER = 8;

	/**
	 * Album folder mode of ResourceHelper.resolvePath: the Photos, Recorder and Memo folders
	 * show under the personal root instead of as top-level entrances.
	 */
	public static final int ALBUM_MODE_D = 9;
}
