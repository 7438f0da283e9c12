/*
 * Orders folders for display. Four fixed resource names come first, in the order BackupFolder,
 * Memo, Photos, Recorder, and the folder named ".Trash." comes last. The rest sort by display name
 * converted to half-width, ignoring case.
 */
package asia.proxure.keepdata.util;

import android.content.Context;

import asia.proxure.keepdata.FolderInfo;

import java.util.Comparator;

/**
 * フォルダ表示名順次比較クラス
 * 
 * @see asia.proxure.keepdata.FolderInfo
 */
public class FolderSortComparator implements Comparator<FolderInfo> {

	/**
	 * Needed only to resolve display names in the final comparison.
	 */
	private Context context = null;

	public FolderSortComparator(Context context) {
		this.context = context;
	}
	
	/**
	 * 順次比較
	 * 
	 * @param	f1	比較対象1
	 * @param	f2	比較対象2
	 * @return 0=両者等しい、負=f1＜f2、正=f1＞f2
	 */
	public int compareItems(FolderInfo f1, FolderInfo f2) {
		int result = -1;
		final String	resource1 = f1.getResourceName();
		final String	resource2 = f2.getResourceName();
		// 以下のフォルダが常に上位に来る.
		if ("/FOLDER/BackupFolder".equals(resource1)) {
			result = -1;
		} else if ("/FOLDER/BackupFolder".equals(resource2)) {
			result = 1;
		} else if ("/FOLDER/Memo".equals(resource1)) {
			result = -1;
		} else if ("/FOLDER/Memo".equals(resource2)) {
			result = 1;
		} else if ("/FOLDER/Photos".equals(resource1)) {
			result = -1;
		} else if ("/FOLDER/Photos".equals(resource2)) {
			result = 1;
		} else if ("/FOLDER/Recorder".equals(resource1)) {
			result = -1;
		} else if ("/FOLDER/Recorder".equals(resource2)) {
			result = 1;
		} else {
			// ごみ箱フォルダは最後.
			if ("/.Trash.".equals("/" + f1.getName())) {
				result = 1;
			} else if ("/.Trash.".equals("/" + f2.getName())) {
				result = -1;
			} else {
				// Full-width letters are compared as half-width, so "ＡＢＣ" and "abc" compare equal.
				result = CommonUtils.toHalfWidth(f1.getDisplayName(context)).compareToIgnoreCase(CommonUtils.toHalfWidth(f2.getDisplayName(context)));
			}
		}
		
		return result;
	}

	@Override
	public int compare(final FolderInfo object1, final FolderInfo object2) {
		return compareItems(object1, object2);
	}

}
