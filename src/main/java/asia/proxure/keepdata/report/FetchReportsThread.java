/*
 * Background loader for the report list: it lists the server folder for the owner's calendar day,
 * downloads each report file, reads it as UTF-8 text, and parses it into a ReportItem through the
 * owner's fillItemFields. Results go into owner.rptList and the owner's errorCode, and every path
 * ends by posting owner.updateRunnable on the owner's handler so the list is updated on that
 * handler's thread. The owner's calendar must be set before start, which loadReports does.
 */
package asia.proxure.keepdata.report;

import asia.proxure.keepdata.AppBean;
import asia.proxure.keepdata.util.CommonUtils;
import asia.proxure.keepdata.util.FileTypes;
import asia.proxure.shareserver.CommFolderStatusHDP;
import asia.proxure.shareserver.ShareState;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

class FetchReportsThread extends Thread {
	final ReportListView owner;

	FetchReportsThread(ReportListView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {

		// INFO:カレンダーのとき、選択した日付の日報を、一覧で表示する
		AppBean appBean = (AppBean) owner.context.getApplicationContext();
		// A fresh list is made each run, so items from an earlier day never mix with this one.
		owner.rptList = new ArrayList<ReportItem>();

		// Calendar.MONTH is 0-based, hence the +1; month and day are zero-padded while %4d pads
		// the year with spaces, so month index 2 and day 5 give ".../03/05".
		String path = String.format("/FOLDER/%s/%4d/%02d/%02d",
				appBean.getReportFolderName(), owner.calendar.get(Calendar.YEAR),
				owner.calendar.get(Calendar.MONTH) + 1,
				owner.calendar.get(Calendar.DAY_OF_MONTH));

		int rtn = 0;

		ShareState status = owner.shareSvr.matchesStatusCode(path, 1);

		// A position of 0 is treated as a successful listing; 404 means an empty day and anything
		// else is reported as an error code.
		if (status.getPosition() == 0) {

			List<CommFolderStatusHDP> items = status.getItems();

			for (CommFolderStatusHDP item : items) {

				// Entries that FileTypes does not accept as report files are skipped before any
				// download.
				if (!FileTypes.isReportFile(item.getName())) {
					continue;
				}

				ReportItem reportItem = new ReportItem();

				reportItem.setFileName(item.getDate());

				reportItem.setTitle(item.getName());
				reportItem.setFolderId(item.getResourceName());

				reportItem.setSize(item.getFileSize());
				reportItem.setTimestamp(item.getTimeStamp());

				String extPath = "";
				// Without cache the download goes to appBean.getTempPath() by name; with cache the name
				// comes from the resource id without its /FILE or /SHAREFILE prefix, plus the
				// title's suffix.
				if (!owner.db.isUseCache()) {
					extPath = appBean.getTempPath() + "/" + item.getName();
				} else {

					int index = reportItem.getTitle().lastIndexOf(".");

					if (index != -1) {
						String suffix = reportItem.getTitle().substring(
								index);
						String rid = reportItem.getFolderId();
						String fid = "";
						// Example: a resource id "/FILE/123" with title "a.xml" gives fid "/123"
						// and a path of the cache path plus "/123.xml"; an id without either
						// prefix is left unchanged.
						if (rid.startsWith("/FILE")) {
							fid = rid.replaceFirst("/FILE", "");
						} else {
							fid = rid.replaceFirst("/SHAREFILE", "");
						}

						extPath = appBean.getCacheFilePath() + fid + suffix;
					}
				}

				// The return code drives the next step: 0 means the file is at extPath and can be
				// read.
				rtn = owner.shareSvr.downloadFile(
						reportItem.getFolderId(),
						reportItem.getTitle(), reportItem
								.getSize(), reportItem
								.getTimestamp(), extPath, "1", 1);

				if (rtn != 0) {

					// 404 and 409 skip just this item and the loop goes on; any other code stops
					// the whole load, leaving rptList partly filled and unsorted.
					if (rtn != 404 && rtn != 409) {
						owner.errorCode = rtn;
						owner.handler.post(owner.updateRunnable);
						return;
					}
				} else {

					String data = "";

					// Reads one character at a time until end of stream and appends it, so data is
					// the full file decoded as UTF-8.
					try {
						FileInputStream fis = new FileInputStream(extPath);
						InputStreamReader reader = new InputStreamReader(
								fis, "UTF-8");

						while (true) {
							int i = reader.read();
							if (i == -1) {
								break;
							}

							data = data + (char) i;
						}
						reader.close();

					} catch (Exception e) {

						// A read failure is reported as -1, which is distinct from the server
						// codes stored elsewhere.
						owner.errorCode = -1;
						owner.handler.post(owner.updateRunnable);
						return;
					}

					// The downloaded copy is removed once its text is held in memory; the item
					// keeps only the text and a computed local path.
					CommonUtils.deleteFile(extPath);
					reportItem.setData(data);
					owner.fillItemFields(reportItem);

					String dir = appBean.getReportPath() + "/"
							+ owner.calendar.get(Calendar.YEAR)
							+ "/"
							+ String.format("%02d", owner.calendar
									.get(Calendar.MONTH) + 1)
							+ "/"
							+ String.format("%02d", owner.calendar
									.get(Calendar.DAY_OF_MONTH));

					// Local path mirrors the server date layout under appBean.getReportPath(), with
					// zero-padded month and day.
					reportItem.setPath(dir + "/" + reportItem.getTitle());

					owner.rptList.add(reportItem);
				}
			}

			// Sorting happens only after all items were loaded, which is why the early-error
			// returns skip it.
			Collections.sort(owner.rptList, new DateComparator(this));
			owner.handler.post(owner.updateRunnable);
		} else {

			// A missing day folder counts as an empty list rather than an error.
			if (status.getPosition() == 404) {
				owner.rptList.clear();
				owner.handler.post(owner.updateRunnable);
			} else {
				owner.errorCode = status.getPosition();
				owner.handler.post(owner.updateRunnable);
			}
		}
	}
}
