/*
 * Worker that turns each favorite into a named link file holding buildFavoriteXml output. Local
 * entries are written locally; others are uploaded under the stored favorites folder. A 409 does
 * not stop the loop: the item goes to pendingItems and its display name is appended under "Exsit"
 * in existingNames. Any other nonzero code posts errorTask and stops. Otherwise doneTask is posted
 * at the end.
 */
package asia.proxure.keepdata;

import java.util.ArrayList;
import java.util.HashMap;

import asia.proxure.keepdata.db.ShareFolderPath;
import asia.proxure.keepdata.db.StorageManager;
import asia.proxure.keepdata.util.ResourceHelper;
import asia.proxure.shareserver.ChunkedFile;
import asia.proxure.shareserver.ShareState;

class SaveFavoritesThread extends Thread {
	final FileMoveHelper owner;
	
	SaveFavoritesThread(final FileMoveHelper helper) {
		owner = helper;
	}
	@Override
	public void run() {
		// Reset on every run, so doneTask reports only this run's conflicts and the overwrite
		// button resends only them.
		owner.existingNames = new HashMap();
		owner.pendingItems = new ArrayList();
		final StorageManager manager = new StorageManager(owner.context);
		// The favorites folder prefix (index 3) is read once, and the database is closed before
		// any network work.
		String prefix = manager.getFolderPath(3);
		manager.closeDatabase();
		for (int i = 0; i < owner.favorites.size(); i++) {
			final FileInfo item = (FileInfo)owner.favorites.get(i);
			final String ext = owner.getExtension(item.getParentPath(), item.isFolder());
			// The extension comes from getParentPath, which also feeds the name label; sb is
			// reused next to build the display name.
			final StringBuffer sb = new StringBuffer(ResourceHelper.getFavoriteNameLabel(owner.context, item.getParentPath()));
			sb.append(ext);
			String newName = sb.toString();
			sb.setLength(0);
			sb.append(ResourceHelper.getBulletPrefix(owner.context));
			// The display name is the bullet prefix plus newName with every occurrence of ext
			// removed.
			sb.append(newName.replace(ext, ""));
			
			int errorCode;
			final String content = owner.buildFavoriteXml(item);
			if (item.isLocalEntry()) {
				// The overwrite flag is true only after the overwrite button has set saveMode to
				// "0".
				errorCode = OfflineService.syncFile(owner.context, newName, content, owner.saveMode == "0");
			} else {
				final ChunkedFile chunkFile = new ChunkedFile(content.getBytes());
				errorCode = owner.shareClient.uploadFile(prefix + newName, owner.saveMode, "0", chunkFile, true);
				// On 410 the stored folder entry is cleared to an empty path with mode 1. The
				// upload is retried under /FILE/.Favorite./, which also becomes the prefix for the
				// remaining items.
				if (errorCode == 410) {
					// Reset the stored favorite folder and retry under the default path
					ShareFolderPath oldFolder = new ShareFolderPath();
					oldFolder.setIndex(3);
					oldFolder.setMode(1);
					oldFolder.setPath("");
					final StorageManager mgr = new StorageManager(owner.context);
					mgr.updateFolderEntry(oldFolder);
					errorCode = owner.shareClient.uploadFile("/FILE/.Favorite./" + newName, owner.saveMode, "0", chunkFile, true);
					prefix = "/FILE/.Favorite./";
				}
			}
			
			owner.result = new ShareState();
			owner.result.setPosition(errorCode);
			// result is set before the check because errorTask and doneTask read it.
			if (errorCode == 409) {
				owner.pendingItems.add(item);
				if (!owner.existingNames.containsKey("Exsit")) {
					owner.existingNames.put("Exsit", sb);
				} else {
					((StringBuffer)owner.existingNames.get("Exsit")).append(sb);
				}
			} else if (owner.result.getPosition() != 0) {
				owner.handler.post(owner.errorTask);
				return;
			}
		}
		owner.handler.post(owner.doneTask);
	}
}
