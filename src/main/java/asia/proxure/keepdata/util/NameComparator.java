package asia.proxure.keepdata.util;

import asia.proxure.shareserver.CommFolderStatusHDP;

import java.util.Comparator;

/**
 * Orders folder status entries (share folders, chat rooms, memo folders) by name, case-insensitive,
 * after converting the names to half-width.
 */
public class NameComparator implements Comparator<CommFolderStatusHDP> {

	@Override
	public int compare(final CommFolderStatusHDP s1, final CommFolderStatusHDP s2) {
		return CommonUtils.toHalfWidth(s1.getName()).compareToIgnoreCase(CommonUtils.toHalfWidth(s2.getName()));
	}
}
