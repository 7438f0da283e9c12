package asia.proxure.custom;

/**
 * Told by {@link MyEditText} when the soft keyboard of its window opens or closes.
 */
public interface KeyboardVisibilityCallback {
	/**
	 * Called once per change from hidden to shown, during a layout pass.
	 */
	void onKeyboardShown();

	void onKeyboardHidden();
}
