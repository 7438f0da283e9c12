package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.util.ByteEncoder;
import asia.proxure.shareserver.PhoneBookItem;

import java.io.OutputStream;
import java.util.List;

/**
 * Fetches the entry from the server and writes its photo to files/pbImage.png, where loadPhoto and
 * the photo screen read it; reloadRunnable then shows it.
 */
class PbEditImageLoadThread extends Thread {

	final PbEditActivity activity;

	PbEditImageLoadThread(PbEditActivity holder) {
		this.activity = holder;
	}

	@Override
	public void run() {
		this.activity.pendingCount = 0;
		List list = this.activity.requestHandler.listPhoneBook(this.activity.pbData.getKeyId(),
				"phonebook");
		if (list.size() > 0) {
			PhoneBookItem item = (PhoneBookItem) list.get(0);
			// A nonzero sequence is a status code here, not an entry number.
			if (item.getSequence() != 0) {
				// 404: no photo to show
				if (item.getSequence() != 404) {
					this.activity.pendingCount = item.getSequence();
				}
			} else if (!"".equals(item.getImage())) {
				OutputStream out = null;
				try {
					// Mode 0 is MODE_PRIVATE, which replaces the file.
					out = this.activity.openFileOutput("pbImage.png", 0);
					out.write(ByteEncoder.decode(item.getImage()));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Posted in every case, also after an error or an empty list.
		this.activity.uiHandler.post(this.activity.reloadRunnable);
	}
}
