/*
 * Input filter that accepts typed text only when the field's current text, followed by the new
 * text, parses as an integer from minValue to maxValue inclusive. Any other result, including text
 * that is not a number, rejects the edit by returning an empty string.
 */
package asia.proxure.keepdata.pdf;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
    private int maxValue;
    private int minValue;

    public RangeInputFilter(final int minValue, final int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(final CharSequence charSequence, final int start, final int end, final Spanned spanned, final int dstart, final int dend) {
        try {
            // Example with range 1 to 20 and field text 1: typing 5 makes 15 and is kept, while
            // with field text 10, typing 0 makes 100 and is refused.
            final int value = Integer.parseInt(String.valueOf(spanned.toString()) + charSequence.toString());
            if (this.minValue <= value && value <= this.maxValue) {
                return charSequence;
            }
        } catch (NumberFormatException ex) {
            return "";
        }
        return "";
    }
}
