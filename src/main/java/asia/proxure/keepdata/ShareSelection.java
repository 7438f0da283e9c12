/*
 * Collects share-related selections into lists that the getters return afterwards. findIndex and
 * findPageIndex rebuild matches and report which position holds a given root. The share-target
 * methods turn entries into SlideInfo records for the user id given. Each call replaces the list
 * it fills, so a getter returns null until its builder method has run.
 */
package asia.proxure.keepdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.shareserver.ShareItem;
import asia.proxure.shareserver.SlideInfo;

public class ShareSelection implements Serializable {

	private List matches = null;
	private List folderItems = null;
	private List shareTargets = null;

	/**
	 * Returns a position within matches, not within items. For example, parent paths X (not
	 * share), B and R (both share roots) with rootPath R give matches [B, R] and return 1. With no
	 * match the result is 0, and with duplicates the last one wins.
	 */
	public int findIndex(List items, String rootPath) {
		int targetIndex = 0, itemIndex = 0;

		matches = new ArrayList();

		for (itemIndex = 0; itemIndex < items.size(); itemIndex++) {
			String path = ((FileInfo) items.get(itemIndex)).getParentPath();

			if (FileTypes.isFavoritePath(path)) {
				// The ".fvrt" marker is removed only for the share-root test and the comparison.
				// The stored entry keeps its original parent path.
				path = path.replace(".fvrt", "");
			}

			if (!FileTypes.isShareRoot(path)) {
				continue;
			}

			matches.add((FileInfo) items.get(itemIndex));

			if (rootPath.equals(path)) {
				targetIndex = matches.size() - 1;
			}
		}

		return targetIndex;
	}

	public List getMatches() {
		return matches;
	}

	/**
	 * Replaces any earlier targets with a single record built from the item's folder path, with
	 * sort order 1.
	 */
	public void createShareTarget(FileInfo item, String userId) {
		shareTargets = new ArrayList();

		SlideInfo info = new SlideInfo();
		info.setFullPath(item.getFolderPath());
		info.setRegistUser(userId);
		info.setSortOrder(1);

		shareTargets.add(info);
	}

	/**
	 * Despite the name, this keeps entries whose isSelected() is true.
	 */
	public void filterFolders(List items) {
		int itemIndex = 0;

		folderItems = new ArrayList();

		for (itemIndex = 0; itemIndex < items.size(); itemIndex++) {
			FileInfo entry = (FileInfo) items.get(itemIndex);

			if (!entry.isSelected()) {
				continue;
			}

			folderItems.add(entry);
		}
	}

	/**
	 * Same matching as findIndex, but it wraps each ShareItem in a hidden FileInfo. The stored
	 * parent path keeps the ".fvrt" marker.
	 */
	public int findPageIndex(List items, String rootPath) {
		int itemIndex = 0, targetIndex = 0;

		matches = new ArrayList();

		for (itemIndex = 0; itemIndex < items.size(); itemIndex++) {
			ShareItem item = (ShareItem) items.get(itemIndex);
			String path = item.getCalloutTarget();

			if (FileTypes.isFavoritePath(path)) {
				path = path.replace(".fvrt", "");
			}

			if (FileTypes.isShareRoot(path)) {
				FileInfo entry = new FileInfo();
				// The wrapped entry stores the unstripped callout target as its parent path, and
				// takes its full path, size, memo and folder path from the ShareItem's expiry,
				// length, kind and scope.
				entry.setParentPath(item.getCalloutTarget());
				entry.setFullPath(item.getExpiry());
				entry.setSize(item.getLength());
				entry.setMemo(item.getKind());
				entry.setFolderPath(item.getScope());
				entry.setHidden(true);

				matches.add(entry);

				if (rootPath.equals(path)) {
					targetIndex = matches.size() - 1;
				}
			}
		}

		return targetIndex;
	}

	public List getFolderItems() {
		return folderItems;
	}

	public List getShareTargets() {
		return shareTargets;
	}

	/**
	 * Keeps only hidden, non-folder entries whose stored parent path passes isShareRoot as it is,
	 * without the ".fvrt" stripping used in the find methods. Each kept entry gives one SlideInfo
	 * with sort order 1.
	 */
	public void prepareShareTargets(List items, String userId) {
		shareTargets = new ArrayList();

		for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
			FileInfo entry = ((FileInfo) items.get(itemIndex));

			if (entry.isFolder()) {
				continue;
			}

			if (!entry.isHidden()) {
				continue;
			}

			if (!FileTypes.isShareRoot(entry.getParentPath())) {
				continue;
			}

			SlideInfo info = new SlideInfo();
			info.setFullPath(entry.getFolderPath());
			info.setRegistUser(userId);
			info.setSortOrder(1);

			shareTargets.add(info);
		}
	}

}
