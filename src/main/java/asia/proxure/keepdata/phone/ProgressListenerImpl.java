/*
 * On a page selection, shows the network progress dialog unless one is already open, then starts a
 * GroupQueryThread for the activity. The position is ignored.
 */
package asia.proxure.keepdata.phone;

import asia.proxure.keepdata.DialogHelper;
import asia.proxure.keepdata.PageSelectListener2;

class ProgressListenerImpl implements PageSelectListener2 {

	final PbGroupEditActivity activity;

	ProgressListenerImpl(PbGroupEditActivity act) {
		activity = act;
	}

	@Override
	public void onPageSelected(int position) {

		if (activity.progressDialog == null) {
			activity.progressDialog = DialogHelper.showNetProgress(activity);
		}
		// スレッドスタート
		new GroupQueryThread(activity).start();
	}
}
