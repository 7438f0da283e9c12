/*
 * Describes one field of a report form: its control type, label, text, span and option list.
 */
package asia.proxure.keepdata.report;

public class ReportFieldSpec {

	/**
	 * Compared against ControlType ordinals in ReportListView.fillItemFields, so 0 means a label
	 * unless set.
	 */
	private int type = 0;
	private String label = null;
	private String text = "";
	private int span = 0;

	private String[] options = null;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOptions(String[] options) {
		this.options = options;
	}

	public String getLabel() {
		return label;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public int getSpan() {
		return span;
	}

	public String[] getOptions() {
		return options;
	}
}
