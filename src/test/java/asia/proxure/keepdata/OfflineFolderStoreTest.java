/*
 * Checks that a CommFolderStatusHDP survives a round trip through its JSON form and
 * FolderDatabase's main folder table, and that fromJson refuses a stored offline state it does not
 * know.
 */
package asia.proxure.keepdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.SyncState;

/** The offline job keeps each folder's status as JSON in the offline database. */
@RunWith(RobolectricTestRunner.class)
public class OfflineFolderStoreTest {

	@Test
	public void folderStatusSurvivesTheOfflineDatabase() {
		CommFolderStatusHDP status = new CommFolderStatusHDP();
		status.setName("report.pdf");
		status.setFolderId("F1");
		status.setFileSize("2048");
		status.setOfflineStatus(SyncState.MODIFY);
		status.setOfflineMode(true);

		FolderDatabase db = new FolderDatabase(RuntimeEnvironment.getApplication());
		// Deleting F1 first ensures exactly one row for that id is present before counting.
		db.deleteMainFolder("F1");
		db.insertMainFolder("F1", status.toJson());
		ArrayList jsons = db.getMainFolderJsons();

		assertEquals(1, jsons.size());
		CommFolderStatusHDP read = CommFolderStatusHDP.fromJson((String) jsons.get(0));
		assertEquals("report.pdf", read.getName());
		// The size is set as the string "2048" and read back as the number 2048.
		assertEquals(2048, read.getFileSize());
		assertEquals(SyncState.MODIFY, read.getOfflineStatus());
		assertEquals(true, read.isOfflineMode());
	}

	@Test
	public void storedStatusWithUnknownStateIsRefused() {
		// A fresh status serialises offlineStatus as "0". Swapping in "9", which is not a state
		// fromJson accepts, makes it return null.
		String json = new CommFolderStatusHDP().toJson().replace("\"offlineStatus\":\"0\"", "\"offlineStatus\":\"9\"");
		assertNull(CommFolderStatusHDP.fromJson(json));
	}
}
