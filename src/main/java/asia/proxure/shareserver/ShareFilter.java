/*
 * Holds a kind code, a target, a fallback and a label as strings, all empty by default.
 */
package asia.proxure.shareserver;

public class ShareFilter {

	private String kind;
	private String target;
	private String fallback;
	private String label;

	public ShareFilter() {
		kind = "";
		target = "";
		fallback = "";
		label = "";
	}

	public void setKind(String val) {
		kind = val;
	}

	/**
	 * Only kind codes "0" and "2" qualify.
	 */
	public boolean isKindEligible() {
		return "0".equals(kind) || "2".equals(kind);
	}

	/**
	 * A non-empty target overrides preset: with target "B", matches("B", "A") is true, and with an
	 * empty target it compares current with preset instead.
	 */
	public boolean matches(String current, String preset) {
		if (target != null && !"".equals(target)) {
			return current.equals(target);
		}
		return current.equals(preset);
	}

	public String getFallback() {
		return fallback;
	}

	public void setTarget(String val) {
		target = val;
	}

	public String getLabel() {
		return label;
	}

	public void setFallback(String val) {
		fallback = val;
	}

	public void setLabel(String val) {
		label = val;
	}
}
