package asia.proxure.custom;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * Input field of the phonebook screens. setup fills it as a labelled entry field, and a
 * KeyboardVisibilityCallback is told when the soft keyboard of its window opens or closes.
 */
public class MyEditText extends EditText {
	/** Open mode of the entry screen in which nothing can be edited. */
	private static final int OPEN_READ = 4;

	private KeyboardVisibilityCallback keyboardCallback = null;
	private boolean keyboardShown = false;

	/**
	 * The keyboard counts as open while the visible part of the window is more than a quarter
	 * smaller than the window, so a change of that state is reported to the callback.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
			new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			View root = getRootView();
			Rect visible = new Rect();
			root.getWindowVisibleDisplayFrame(visible);
			// For example, a window 1600 px high with 900 px visible gives 700 > 400, so the
			// keyboard counts as open. A 100 px status bar stays under the quarter. The division
			// is integer.
			boolean shown = (root.getHeight() - visible.height()) > root.getHeight() / 4;
			// Only a change is reported. The state starts as hidden, so a field that is attached
			// with the keyboard closed reports nothing.
			if (shown != keyboardShown) {
				keyboardShown = shown;
				if (keyboardCallback != null) {
					if (shown) {
						keyboardCallback.onKeyboardShown();
					} else {
						keyboardCallback.onKeyboardHidden();
					}
				}
			}
		}
	};

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fills the field: the label is shown as its hint, inputType is an InputType class value and
	 * maxLength caps the text. In open mode 4 (read only) the value cannot be edited.
	 */
	public void setup(int openMode, int labelResId, String value, int inputType, int maxLength,
			boolean singleLine) {
		// Takes a string resource id, not text.
		setHint(labelResId);
		setInputType(inputType);
		setSingleLine(singleLine);
		// Replaces every filter set before, such as one from the layout, with this single length
		// cap.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		setText(value);
		// Only mode 4 disables the field. setup never enables it again, so a field that was once
		// made read only stays so.
		if (openMode == OPEN_READ) {
			setEnabled(false);
			setFocusable(false);
		}
	}

	/**
	 * The text as typed.
	 */
	public String getEditText() {
		return getText().toString();
	}

	public void setKeyboardVisibilityCallback(KeyboardVisibilityCallback callback) {
		this.keyboardCallback = callback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on every attach and removed on detach, so a field that is not in a window
		// keeps no listener on the view tree.
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed while the view is still attached, before super detaches it.
		getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		super.onDetachedFromWindow();
	}
}
