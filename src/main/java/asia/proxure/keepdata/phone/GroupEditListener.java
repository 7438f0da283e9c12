/*
 * Closes the group edit screen when any page is selected: the result is set to cancelled first,
 * then the activity is passed to ActivityStack.pop.
 */
package asia.proxure.keepdata.phone;

import android.app.Activity;

import asia.proxure.keepdata.ActivityStack;
import asia.proxure.keepdata.PageSelectListener2;

class GroupEditListener implements PageSelectListener2 {
	final PbGroupEditActivity activity;
	
	GroupEditListener(PbGroupEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		activity.setResult(Activity.RESULT_CANCELED);
		ActivityStack.pop(getClass().getSimpleName(), activity);
	}
}
