/*
 * Reacts to the share-range spinner on the input screen. Position 0 hides the share checkbox and
 * forces it on. Any other position shows the checkbox with the schedule's edit permission. Only
 * position 1 shows the extra layout.
 */
package asia.proxure.keepdata.calendar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * スピナー選択に応じて表示を切り替えるリスナ
 */
class ScheduleSpinnerListener implements AdapterView.OnItemSelectedListener
{
	private final LinearLayout layout;
	final ScheduleInputView inputView;
	
	ScheduleSpinnerListener(final ScheduleInputView inputView, final LinearLayout layout) {
		this.inputView = inputView;
		this.layout = layout;
	}
	
    @Override
    public void onItemSelected(final AdapterView parent, final View view, final int position, final long id)
    {
        if (position == 0)
        {
        	inputView.shareCheck.setVisibility(View.GONE);
        	// The checkbox is forced on even while hidden, so the saved value stays defined.
        	inputView.shareCheck.setChecked(true);
        }
        else
        {
        	inputView.shareCheck.setVisibility(View.VISIBLE);
        	// Each reselection resets the checkbox from the schedule, which drops any unsaved
        	// toggle.
        	inputView.shareCheck.setChecked(inputView.schedule.isEditPermitted());
        }

        if (position == 1)
        {
        	layout.setVisibility(View.VISIBLE);
        }
        else
        {
        	layout.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is changed when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
