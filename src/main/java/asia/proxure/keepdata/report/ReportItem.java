/*
 * Holds one report in the list: its server identity (title, folder id, size, timestamp), the raw
 * file text, the local path, and the date, subject, body and note taken from that text for
 * display. String fields start as "" so the adapter can show an unfilled item without null checks.
 */
package asia.proxure.keepdata.report;

import java.math.BigDecimal;

import asia.proxure.keepdata.util.CommonUtils;

public class ReportItem {

	private String title = "";

	private String fileName = "";

	private String path = "";

	private long size = 0;
	private String sizeText = "";

	private String folderId = "";

	private String timestamp = "";

	/**
	 * Raw report text as downloaded; fillItemFields derives date, subject, body and note from it.
	 */
	private String data = "";

	/**
	 * Start time and, in subject, end time, both in "yyyy-MM-dd HH:mm" form as set by
	 * fillItemFields.
	 */
	private String date = "";
	private String subject = "";
	private String body = "";
	private String note = "";

	public String getTitle() {
		return title;
	}

	public void setSize(long size) {

		this.size = size;
		// The display text is computed when the size is set, so size and sizeText change together
		// only through this setter.
		this.sizeText = CommonUtils.formatFileSize(new BigDecimal(size));
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
