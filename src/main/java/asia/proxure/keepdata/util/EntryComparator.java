/*
 * Orders SlideInfo entries for display: sort mode 300 compares full path strings, any other mode
 * compares slide numbers ascending.
 */
package asia.proxure.keepdata.util;

import asia.proxure.shareserver.SlideInfo;

import java.util.Comparator;

/**
 * エントリ表示順次比較クラス
 * 
 * @see asia.proxure.shareserver.SlideInfo
 */
public class EntryComparator implements Comparator<SlideInfo> {
	/**
	 * Fixed at construction; only the value 300 switches to path order.
	 */
	int sortMode = 0;
	
	public EntryComparator(int sortMode) {
		this.sortMode = sortMode;
	}
	
	/**
	 * 順次比較
	 * 
	 * @param	e1	比較対象1
	 * @param	e2	比較対象2
	 * @return 0=両者等しい、負=e1＜e2、正=e1＞e2
	 */
	public int compareEntries(SlideInfo e1, SlideInfo e2) {
		// The initial -1 is always replaced by one of the branches below.
		int result = -1;
		// 300 の場合はフルパス順、それ以外はスライド番号順.
		if (this.sortMode == 300) {
			result = e1.getFullPath().compareTo(e2.getFullPath());
		} else {
			// Equal slide numbers return 0.
			if (e1.getSlideNum() > e2.getSlideNum()) {
				result = 1;
			} else if (e1.getSlideNum() < e2.getSlideNum()) {
				result = -1;
			} else {
				result = 0;
			}
		}
		
		return result;
	}

	@Override
	public int compare(final SlideInfo object1, final SlideInfo object2) {
		return compareEntries(object1, object2);
	}

}
