package asia.proxure.keepdata.report;

/**
 * Order matters: stored field types are compared against ordinal().
 */
public enum ControlType {
	CT_LABEL, // ラベル
	CT_TEXT, // テキストフィールド
	CT_DATE, // 日付フィールド
	CT_SEG, // セグメントフィールド
	CT_MULTILINE_TEXT, // マルチラインテキストフィールド
	CT_SELECT_FILE, // ファイル選択フィールド
	CT_SELECT_ADDR // アドレス選択フィールド
}
